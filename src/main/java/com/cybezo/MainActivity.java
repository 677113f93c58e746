package com.cybezo;

import android.os.Bundle;
import android.view.View;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.settings.HomeMineFragmentV2;
import com.cybezo.zju.R;

/**
 * The main page, where the login leads: it shows the home tab, which sets the action bar.
 */
public class MainActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeMineFragmentV2()).commitNow();
        }
    }

    @Override
    public boolean setupActionBar() {
        BaseFragment home = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        getActionLayoutManager().getLayout().setVisibility(home.isActionBarVisible() ? View.VISIBLE : View.GONE);
        home.setupActionBar(getActionLayoutManager());
        return true;
    }
}
