package com.cybezo.login;

import android.app.Activity;

import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;

/**
 * QR login bridge callback. The page calls it once the login on the other device is confirmed,
 * and the page closes.
 */
class WebPageLoadActivity$8 extends OnJsLoadSuccessWithContext {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$8(WebPageLoadActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        activity.supportFinishAfterTransition();
    }
}
