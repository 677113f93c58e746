package com.cybezo.login;

import android.app.Activity;

import com.cybezo.AppDataCache;
import com.cybezo.json.JSON;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.SettingProvider;
import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;

/**
 * Edit phone bridge callback. The page hands over the user as the server now has it; the new
 * number goes into the stored user, and the page closes.
 */
class WebPageLoadActivity$7 extends OnJsLoadSuccessWithContext {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$7(WebPageLoadActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        try {
            UserInfo changed = JSON.parseObject(json, UserInfo.class);
            UserInfo userInfo = AppDataCache.getUserInfo();
            userInfo.phone = changed.phone;
            userInfo.is_phone_verified = changed.is_phone_verified;
            SettingProvider.saveUserInfo(activity, userInfo);
            activity.supportFinishAfterTransition();
        } catch (Exception e) {
            activity.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
    }
}
