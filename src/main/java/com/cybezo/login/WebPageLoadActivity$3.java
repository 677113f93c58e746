package com.cybezo.login;

import android.view.View;

class WebPageLoadActivity$3 implements View.OnClickListener {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$3(WebPageLoadActivity activity) {
        this.activity = activity;
    }

    /**
     * The action bar's back button: the same as the back key, through the web history first.
     */
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
