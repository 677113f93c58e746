package com.cybezo.actionbar;

import android.app.Activity;

import com.cybezo.framework.BaseActionBarActivity;

/**
 * Sets a page's action bar in one call.
 */
public class ActionBarHelperNew {

    /** The title, and the back button when backVisible; for a page with the app's action bar. */
    public static void setupActionBar(Activity activity, String title, boolean backVisible) {
        ((BaseActionBarActivity) activity).getActionLayoutManager()
                .setParams(ActionLayoutManager.Params.builder().title(title).backVisible(backVisible).build());
    }
}
