/*
 * Welcome screen for a demo account that shows the current login name inside a tips string, with
 * the 24-hour notice picked out. The back key is ignored, so the button is the only way forward;
 * it stores that the guide has been shown, opens the demo home and finishes with a slide
 * animation.
 */
package com.cybezo.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

public class DemoUserGuid extends BaseActivity {

    @Override
    public String getPageTag() {
        return DemoUserGuid.class.toString();
    }

    @Override
    protected boolean shouldCheckLogin() {
        // Opened without the base class's login check.
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_user_guid);
        UserInfo user = AppDataCache.getUserInfo();
        // With no cached user the name is empty, and the tips show only the notice.
        String loginName = user == null ? "" : user.getLogin();
        TextView guidEmail = findViewById(R.id.guid_email);
        String redString = getString(R.string.demo_can_use_for_24h);
        // The notice follows the name directly and fills the tips' format argument; the same
        // notice string is then passed as the part to highlight.
        String wholeString = getString(R.string.demo_user_email_tips, loginName + redString);
        SpannableHelper.setHighlightText(guidEmail, redString, wholeString, R.color.txt_gray);
        ((TextView) findViewById(R.id.title)).setText(R.string.welcome_to_demo);
        findViewById(R.id.demo_login).setOnClickListener(new DemoLoginClickListener(this));
    }

    static class DemoLoginClickListener implements View.OnClickListener {
        final DemoUserGuid activity;

        DemoLoginClickListener(DemoUserGuid activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Marks the guide as shown before moving on to the demo home.
            SettingProvider.setDemoGuideShown(activity, true);
            CybezoRedirector.openDemoHome(activity);
            activity.supportFinishAfterTransition();
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }
}
