/*
 * Hosts one fragment in the layout's container, named by the intent's "fragment_class" extra. It
 * titles the action bar from the title resource of the "request_info" extra.
 */
package com.cybezo.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.security.realname.AppRequestInfo;
import com.cybezo.zju.R;

/**
 * A page that shows one fragment, opened by {@link ActivityNavigator}.
 */
public class ContainerActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment_class"));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean setupActionBar() {
        AppRequestInfo info = (AppRequestInfo) getIntent().getSerializableExtra("request_info");
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(info.titleRes)).build());
        return true;
    }
}
