/*
 * Shows the contacts page as an empty FrameLayout under an action bar titled with the Contacts
 * string.
 */
package com.cybezo.contacts;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.zju.R;

/**
 * The contacts page, in its plainest form: its title over an empty page.
 */
public class ContactsActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty FrameLayout is the whole content view, so nothing appears below the bar.
        setContentView(new FrameLayout(this));
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.Contacts)).build());
        return true;
    }
}
