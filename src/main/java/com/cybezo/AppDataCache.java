package com.cybezo;

import android.content.Context;

import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import java.util.Locale;

/**
 * What the app knows of the session, for code that has no Context of its own.
 */
public class AppDataCache {

    private static final AppDataCache INSTANCE = new AppDataCache();

    public static AppDataCache getInstance() {
        return INSTANCE;
    }

    public static UserInfo getUserInfo() {
        return SettingProvider.getUserInfo(CybezoApplication.getInstance());
    }

    /** Whether the user's enterprise shows its departments. */
    public boolean isDepartmentVisible() {
        UserInfo user = getUserInfo();
        return user != null && user.department_visible;
    }

    /** The name of the user's enterprise. */
    public String getCompany_name() {
        UserInfo user = getUserInfo();
        return user == null ? null : user.company_name;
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
