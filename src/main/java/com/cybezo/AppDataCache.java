package com.cybezo;

import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

/**
 * What the app knows of the session, for code that has no Context of its own.
 */
public class AppDataCache {

    public static UserInfo getUserInfo() {
        return SettingProvider.getUserInfo(CybezoApplication.getInstance());
    }
}
