package com.cybezo.login;

class WebPageLoadActivity$13 implements Runnable {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$13(WebPageLoadActivity activity) {
        this.activity = activity;
    }

    /**
     * Posted through runOnUiThread, the counterpart of WebPageLoadActivity$12.
     */
    @Override
    public void run() {
        activity.webPage.hideLoading();
    }
}
