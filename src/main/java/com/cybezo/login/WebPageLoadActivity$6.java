package com.cybezo.login;

import android.app.Activity;

import com.cybezo.json.JSON;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.SettingProvider;
import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;

/**
 * Edit e-mail bridge callback. The page hands over the user as the server now has it; the new
 * address goes into the user being edited, which is stored, and the page closes.
 */
class WebPageLoadActivity$6 extends OnJsLoadSuccessWithContext {
    final WebPageLoadActivity activity;
    final UserInfo userInfo;

    WebPageLoadActivity$6(WebPageLoadActivity activity, Activity context, UserInfo userInfo) {
        super(context);
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public void onSuccess(String json) {
        try {
            UserInfo changed = JSON.parseObject(json, UserInfo.class);
            userInfo.email = changed.email;
            userInfo.is_email_verified = changed.is_email_verified;
            SettingProvider.saveUserInfo(activity, userInfo);
            activity.supportFinishAfterTransition();
        } catch (Exception e) {
            activity.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
    }
}
