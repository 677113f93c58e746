package com.cybezo.login;

import android.app.Activity;
import android.content.Context;

import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.NetworkManager;
import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

/**
 * Register bridge callback. A successful response is saved as the login; any other is ignored,
 * as the login bridge does.
 */
class WebPageLoadActivity$4 extends OnJsLoadSuccessWithContext {
    final WebPageLoadActivity activity;

    WebPageLoadActivity$4(WebPageLoadActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

	@Override
    public void onSuccess(String json) {
        try {
            DataTypes.LoginResponse response = JSON.parseObject(json, DataTypes.LoginResponse.class);
            if (response != null && response.success) {
                NetworkManager.getInstance((Context) activity).saveLoginInfo(response.auth_token, response.refresh_token, response.user);
                MessageUnReadManager.getInstance().setUnreadCount(response.user.getUnread_message_count());
                activity.checkEnterpriseSetting();
            }
        } catch (Exception e) {
            activity.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
        }
    }

}
