package com.cybezo.login;

import android.view.View;

import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;

class WebPageLoadActivity$2 implements OnConfirmClickedListener {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$2(WebPageLoadActivity activity) {
        this.activity = activity;
    }

	/**
	 * Confirming abandons registration and returns to the welcome page.
	 */
	@Override
    public void onConfirmClicked(View view) {
        activity.exitPage();
    }
}
