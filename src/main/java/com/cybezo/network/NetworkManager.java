package com.cybezo.network;

import android.content.Context;

import com.cybezo.CybezoApplication;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.restful.InviteApi;
import com.cybezo.network.restful.RestRequest;
import com.cybezo.network.restful.UserApi;
import com.cybezo.network.scene.NetEngine;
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

    /**
     * Creates the enterprise's invite link anew, valid for expireSeconds from now, on the calling
     * thread; null on error, which goes to callBack.
     */
    public DataTypes.InviteLinkResponse createInviteLink(long expireSeconds, ExceptionHandleCallBack callBack) {
        return execute(InviteApi.createInviteLink(expireSeconds), callBack);
    }

    /**
     * Deletes the enterprise's invite link on the calling thread; false on error, which goes to
     * callBack.
     */
    public boolean deleteInviteLink(ExceptionHandleCallBack callBack) {
        try {
            NetEngine.getInstance().request(InviteApi.deleteInviteLink()).execute();
            return true;
        } catch (NetworkException e) {
            callBack.handleException(e);
            return false;
        }
    }

    /** Forgets the session: the next page that needs a login asks for it again. */
    public static void reset(Context context) {
        getInstance(context).saveLoginInfo(null, null, null);
    }

    /** The logged-in user's account as the server has it now; null on error. */
    public UserInfo getCurrentUser(ExceptionHandleCallBack callBack) {
        return execute(UserApi.getCurrentUser(), callBack);
    }

    /** Tells the server the user's language and push token; the updated account, null on error. */
    public UserInfo updateLanguage(String language, String pushToken, ExceptionHandleCallBack callBack) {
        return execute(UserApi.updateLanguage(language, pushToken), callBack);
    }

    /** Runs the request on the calling thread; an error goes to the callback and answers null. */
    private static <T> T execute(RestRequest<T> request, ExceptionHandleCallBack callBack) {
        try {
            return NetEngine.getInstance().request(request).execute();
        } catch (NetworkException e) {
            callBack.handleException(e);
            return null;
        }
    }
}
