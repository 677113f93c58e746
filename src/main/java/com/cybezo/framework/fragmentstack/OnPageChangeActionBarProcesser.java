package com.cybezo.framework.fragmentstack;

import com.cybezo.framework.BaseActionBarActivity;

/**
 * Sets the host's action bar up again whenever the top page of its fragment stack changes, so that
 * the top page can configure it.
 */
public class OnPageChangeActionBarProcesser implements FragmentStackManager.OnPageChangeListener {

    private final BaseActionBarActivity activity;

    /**
     * @param host the page that holds the stack; it is the activity itself in every caller
     */
    public OnPageChangeActionBarProcesser(BaseActionBarActivity activity, FragmentStackManageInterface host) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged() {
        activity.refreshActionBar();
    }
}
