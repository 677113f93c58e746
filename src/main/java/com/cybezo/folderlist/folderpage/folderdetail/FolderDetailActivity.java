package com.cybezo.folderlist.folderpage.folderdetail;

import android.os.Bundle;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.model.item.FolderItem;

/**
 * A folder's details (extra "ItemInfo", the folder): its name in the bar over its tabs, of which
 * this build has the collaborators.
 */
public class FolderDetailActivity extends BaseActionBarActivity {

    private FolderItem folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = (FolderItem) getIntent().getSerializableExtra("ItemInfo");
        TabLayoutManager tabs = new TabLayoutManager(this);
        setContentView(tabs.getLayout());
        FolderCollaberFragment collabers = new FolderCollaberFragment();
        collabers.setArguments(getIntent().getExtras());
        tabs.addTab(collabers);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(folder.getName()).build());
        return true;
    }
}
