/*
 * Hosts the invite-link fragment in a container layout and lets that fragment fill the action bar.
 * When the fragment reports through UserInviteInterface that the link was deleted, the activity
 * finishes.
 */
package com.cybezo.register;

import android.os.Bundle;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.zju.R;

/**
 * Hosts the invite link page for the link handed in under "invite_link"; closes once the link is
 * deleted.
 */
public class UserInviteActivity extends BaseActionBarActivity implements UserInviteInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once, so findFragmentById can find it without a
            // pending transaction.
            getSupportFragmentManager().beginTransaction().add(R.id.container, UserInviteSendFragment.newInstance(
                    (DataTypes.InviteLinkResponse) getIntent().getSerializableExtra("invite_link"))).commitNow();
        }
    }

    @Override
    public boolean setupActionBar() {
        // After the base setup, the fragment in the container configures the bar; the cast
        // requires it to be a BaseFragment.
        super.setupActionBar();
        ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setupActionBar(getActionLayoutManager());
        return true;
    }

    @Override
    public void onInviteLinkDeleted() {
        finish();
    }
}
