package com.cybezo.login;

import android.view.View;

class WebPageLoadActivity$11 implements View.OnClickListener {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$11(WebPageLoadActivity activity) {
        this.activity = activity;
    }

	/**
	 * Close button handler: login and register go back to the welcome page, and other pages just
	 * close.
	 */
	@Override
    public void onClick(View view) {
            if ("login".equals(activity.toPage) || "register".equals(activity.toPage)) {
                activity.exitPage();
            } else {
                activity.supportFinishAfterTransition();
            }
    }
}
