package com.cybezo.login;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

class DemoUserGuid$1 implements View.OnClickListener {
    final DemoUserGuid activity;

    DemoUserGuid$1(DemoUserGuid activity) {
        this.activity = activity;
    }

	@Override
    public void onClick(View v) {
        // Stores the shown flag before opening the demo home page and closing this one.
        SettingProvider.setDemoGuideShown(activity, true);
        CybezoRedirector.openDemoHome((Context) activity);
        activity.supportFinishAfterTransition();
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
