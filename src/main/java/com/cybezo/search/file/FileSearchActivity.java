/*
 * Hosts a FileSearchFragment in the fragment_container layout, hands it the activity's extras, and
 * titles the action bar from the optional spaceLocation extra.
 */
package com.cybezo.search.file;

import android.os.Bundle;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.zju.R;

/**
 * The search page: a {@link FileSearchFragment} over the whole drive, or within the folder of the
 * "spaceLocation" extra.
 */
public class FileSearchActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation, which avoids two stacked search fragments.
        if (savedInstanceState == null) {
            FileSearchFragment fragment = new FileSearchFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /** "Search", or "Search: folder" within a folder. */
    @Override
    public boolean setupActionBar() {
        SpaceLocation location = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
        String title = getString(R.string.search);
        // No location, or a folder id of 0 or less, keeps the plain title.
        if (location != null && location.getFolderId() > 0) {
            title += getString(R.string.colon) + location.getName();
        }
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(title).build());
        return true;
    }
}
