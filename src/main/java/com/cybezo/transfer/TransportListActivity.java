/*
 * Hosts two tabs, an upload list and an offline list, each backed by its own fragment, and keeps
 * the activity title matched to the selected tab. initTabs registers both tabs with the tab helper
 * and adds a change listener that maps tab tags back to titles.
 */
package com.cybezo.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TabHost;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.tab.TabInfo;
import com.cybezo.transfer.fragment.OfflineFragment;
import com.cybezo.transfer.fragment.UploadFragment;
import com.cybezo.zju.R;

/**
 * Description：显示上传与离线列表的activity
 * <br>
 */

public class TransportListActivity extends BaseActionBarActivity {

    @Override
    public String getPageTag() {
        return TransportListActivity.class.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout must contain R.id.tab_container, which initTabs passes as the
        // fragment host.
        setContentView(LayoutInflater.from(this).inflate(R.layout.layout_normal_content, null));
    }

    @Override
    public boolean initTabs() {
        TabInfo uploadTab = new TabInfo(getString(R.string.upload), "tag1", UploadFragment.class, null),
                offlineTab = new TabInfo(getString(R.string.offline), "tag2", OfflineFragment.class, null);
        getTabHelper().setOnTabChangeListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tag) {
                // Any tag other than "tag1" falls through to the offline title, so a third tab
                // would need its own branch here.
                setTitle(tag.equals("tag1") ? R.string.upload : R.string.offline);
            }
        });

        getTabHelper().setup(getSupportFragmentManager(), R.id.tab_container, uploadTab, offlineTab);
        return true;
    }

}
