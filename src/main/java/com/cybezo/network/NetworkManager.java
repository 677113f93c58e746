package com.cybezo.network;

import android.content.Context;

import com.cybezo.CybezoApplication;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

/**
 * The login session: the tokens and the user that the login saved.
 */
public class NetworkManager {

    /** Identifies this app to the service. */
    public static String apiKey = "cybezo-android";

    private final Context context;

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The session is kept in the settings, so any instance sees the same one. */
    public static NetworkManager getInstance(Context context) {
        return new NetworkManager(context);
    }

    public static String getAuthToken() {
        return SettingProvider.getString(CybezoApplication.getInstance(), "auth_token");
    }

    public void saveLoginInfo(String authToken, String refreshToken, UserInfo user) {
        SettingProvider.putString(context, "auth_token", authToken);
        SettingProvider.putString(context, "refresh_token", refreshToken);
        SettingProvider.saveUserInfo(context, user);
    }

    public boolean isLoggedIn() {
        return getAuthToken() != null;
    }

    /** Forgets the session: the next page that needs a login asks for it again. */
    public static void reset(Context context) {
        getInstance(context).saveLoginInfo(null, null, null);
    }
}
