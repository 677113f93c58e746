package com.cybezo.upload.external;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.framework.BaseActivity;

/**
 * Uploads the picked items ("itemSelected", "uploadType") into a folder that the user chooses,
 * through SelectAndUploadFragment.
 */
public class SelectAndUploadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new SelectAndUploadFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
