package com.cybezo.login;

import android.content.Context;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.DataTypes;

class WebPageLoadActivity$10 implements Runnable {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$10(WebPageLoadActivity activity) {
        this.activity = activity;
    }

	/**
	 * Runs once configuration is ensured after registering. It opens the main page with no invite
	 * link and closes this one.
	 */
	@Override
    public void run() {
        CybezoRedirector.openMainPage((Context) activity, true, (DataTypes.InviteLinkResponse) null);
        activity.supportFinishAfterTransition();
    }
}
