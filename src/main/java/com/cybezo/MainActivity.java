package com.cybezo;

import android.os.Bundle;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.zju.R;

/**
 * The main page, where the login leads.
 */
public class MainActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.app_name)).backVisible(false).build());
        return true;
    }
}
