package com.cybezo.login;

import android.text.TextUtils;

import com.cybezo.webframe.callback.OnPageLoadStateChanged;

class WebPageLoadActivity$1 implements OnPageLoadStateChanged {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$1(WebPageLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageFinish(String url) {
        // Finish events without a URL are ignored. Otherwise the title and close button are
        // rebuilt from the page state.
        if (!TextUtils.isEmpty(url))
            activity.refreshActionBar();
    }

    @Override
    public void onPageError() {

    }

    @Override
    public void onTitleReceived(String title) {
        activity.updateTitle(title);
    }
}
