package com.cybezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.json.JSON;
import com.cybezo.model.user.UserInfo;

import java.util.Locale;

/**
 * The app's settings and the stored account, kept in SharedPreferences.
 */
public class SettingProvider {

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setDemoGuideShown(Context context, boolean shown) {
        preferences(context).edit().putBoolean("demo_guide_shown", shown).apply();
    }

    /** Forgets the saved invite link. */
    public static void clearInviteLink(Context context) {
        putString(context, "invite_link", null);
    }

    public static UserInfo getUserInfo(Context context) {
        String json = getString(context, "user_info");
        return json == null ? null : JSON.parseObject(json, UserInfo.class);
    }

    public static void saveUserInfo(Context context, UserInfo user) {
        putString(context, "user_info", user == null ? null : JSON.toJSONString(user));
    }

    /** Whether files download only over Wi-Fi; off until the user sets it. */
    public static boolean isWifiDownloadOnly(Context context) {
        return preferences(context).getBoolean("wifi_download_only", false);
    }

    public static void setWifiDownloadOnly(Context context, boolean wifiOnly) {
        preferences(context).edit().putBoolean("wifi_download_only", wifiOnly).apply();
    }

    /** The keep-login setting; on until the user sets it. */
    public static boolean isKeepLogin(Context context) {
        return preferences(context).getBoolean("keep_login", true);
    }

    public static void setKeepLogin(Context context, boolean keepLogin) {
        preferences(context).edit().putBoolean("keep_login", keepLogin).apply();
    }

    /** The code by which the server knows a language, such as "en" or "zh_CN". */
    public static String getLanguageCode(Locale locale) {
        return locale.toString();
    }
}
