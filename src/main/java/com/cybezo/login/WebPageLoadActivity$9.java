package com.cybezo.login;

import com.cybezo.router.RouterManager;

class WebPageLoadActivity$9 implements Runnable {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$9(WebPageLoadActivity activity) {
        this.activity = activity;
    }

	/**
	 * If RouterManager handles a route, this page just closes. Otherwise configuration is checked
	 * before the normal post-login page.
	 */
	@Override
    public void run() {
        activity.cleanWebView();
        if (RouterManager.handleRoute(activity)) {
            activity.supportFinishAfterTransition();
        } else {
            activity.presenter.ensureServiceConfigured(new WebPageLoadActivity$9$1(this));
        }
    }

}
