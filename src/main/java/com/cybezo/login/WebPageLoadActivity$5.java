package com.cybezo.login;

import android.app.Activity;
import android.content.Context;

import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

class WebPageLoadActivity$5 extends OnJsLoadSuccessWithContext {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$5(WebPageLoadActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

	/**
	 * Login bridge callback. A null or unsuccessful response is ignored without any message.
	 */
	@Override
    public void onSuccess(String json) {
        try {
            DataTypes.LoginResponse response = JSON.parseObject(json, DataTypes.LoginResponse.class);
            if (response != null && response.success) {
                NetworkManager.getInstance((Context) activity).saveLoginInfo(response.auth_token, response.refresh_token, response.user);
                // This runs before the null check on user below, so a null user throws here and is
                // reported as a parse error.
                MessageUnReadManager.getInstance().setUnreadCount(response.user.getUnread_message_count());
                // Saves the phone for phone logins and the email otherwise; loadLoginPage prefills
                // the form with it next time.
                SettingProvider.putString(activity, "login",
                        response.user != null && response.user.isLoginByPhone() ? response.user.getPhone() : response.user.getEmail());
                activity.routeAfterLogin();
            }
        } catch (Exception e) {
            activity.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
    }
}
