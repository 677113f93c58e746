package com.cybezo.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.tab.TabHelper;

/**
 * An activity with the app's action bar above its content.
 */
public abstract class BaseActionBarActivity extends BaseActivity {

    private ActionLayoutManager actionLayoutManager;
    private FrameLayout content;
    private TabHelper tabHelper;

    @Override
    public void setContentView(View view) {
        if (content == null) {
            actionLayoutManager = new ActionLayoutManager(this);
            content = new FrameLayout(this);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(actionLayoutManager.getLayout());
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            super.setContentView(root);
        }
        content.removeAllViews();
        content.addView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        refreshActionBar();
        initTabs();
    }

    /** The action bar shows the page's title as it is set. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (actionLayoutManager != null) {
            actionLayoutManager.setTitle(title == null ? null : title.toString());
        }
    }

    /**
     * Sets up the page's tabs through getTabHelper(); none by default.
     *
     * @return true when the page has tabs
     */
    public boolean initTabs() {
        return false;
    }

    public TabHelper getTabHelper() {
        if (tabHelper == null) {
            tabHelper = new TabHelper(this);
        }
        return tabHelper;
    }

    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    /**
     * Sets the action bar's params; the default shows the back button.
     *
     * @return true when the page set them
     */
    public boolean setupActionBar() {
        if (actionLayoutManager != null) {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().build());
        }
        return false;
    }

    public boolean refreshActionBar() {
        return setupActionBar();
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public Activity getActivity() {
        return this;
    }
}
