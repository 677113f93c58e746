package com.cybezo;

import android.content.Context;

import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import java.util.Locale;

/**
 * What the app knows of the session, for code that has no Context of its own.
 */
public class AppDataCache {

    public static UserInfo getUserInfo() {
        return SettingProvider.getUserInfo(CybezoApplication.getInstance());
    }

    /** The language the user chose, or the device's when none was chosen. */
    public static Locale getLocale() {
        String tag = SettingProvider.getString(CybezoApplication.getInstance(), "locale");
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    public static void saveLocale(Context context, Locale locale) {
        SettingProvider.putString(context, "locale", locale.toLanguageTag());
    }
}
