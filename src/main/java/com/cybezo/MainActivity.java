/*
 * Shows the main page by putting the home fragment into a container, then builds the shared action
 * bar from that fragment on each setup. The fragment decides whether the bar shows and fills it
 * first. This activity then takes over the right-hand action as the link to the personal space's
 * folder page.
 */
package com.cybezo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.SpaceType;
import com.cybezo.settings.HomeMineFragmentV2;
import com.cybezo.zju.R;

/**
 * The main page, where the login leads: it shows the home tab, which sets the action bar; the
 * bar's right-hand action opens the personal space's folder page.
 */
public class MainActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Only on a fresh start: after recreation the fragment manager restores the home fragment
        // itself, and replacing it again would drop that restored instance.
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once instead of queueing the change, so
            // findFragmentById in setupActionBar finds it right after onCreate.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeMineFragmentV2()).commitNow();
        }
    }

    @Override
    public boolean setupActionBar() {
        // The container must hold a BaseFragment by now, which the synchronous commit in onCreate
        // provides.
        BaseFragment home = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        getActionLayoutManager().getLayout().setVisibility(home.isActionBarVisible() ? View.VISIBLE : View.GONE);
        home.setupActionBar(getActionLayoutManager());
        // The right-hand action is set after the fragment's setupActionBar, so this text and
        // listener replace whatever the fragment put there.
        TextView personalSpace = getActionLayoutManager().getLayout().findViewById(R.id.action_right);
        personalSpace.setVisibility(View.VISIBLE);
        personalSpace.setText(R.string.personal_space);
        personalSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoSpace(MainActivity.this, new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), "");
            }
        });
        return true;
    }
}
