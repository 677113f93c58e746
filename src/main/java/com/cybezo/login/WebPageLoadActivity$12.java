package com.cybezo.login;

class WebPageLoadActivity$12 implements Runnable {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$12(WebPageLoadActivity activity) {
        this.activity = activity;
    }

	/**
	 * Posted through runOnUiThread. Needs webPage, which onCreate creates.
	 */
	@Override
    public void run() {
        activity.webPage.showLoading();
    }
}
