package com.cybezo.webframe.callback;

import android.app.Activity;

/**
 * What a page's JS bridge does with the result the page hands it. It runs on the UI thread of
 * the page's activity.
 */
public abstract class OnJsLoadSuccessWithContext {

    private final Activity context;

    public OnJsLoadSuccessWithContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * @param json the page's result
     */
    public abstract void onSuccess(String json);
}
