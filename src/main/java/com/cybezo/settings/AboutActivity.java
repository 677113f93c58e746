/*
 * Shows the app's name, centred, on a page built in code, with About as the action bar title.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.zju.R;

/**
 * The about page, in its plainest form: the app's name.
 */
public class AboutActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout resource is inflated; the centred TextView itself becomes the whole content
        // view.
        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        name.setText(R.string.app_name);
        setContentView(name);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.about)).build());
        return true;
    }
}
