/*
 * Builds the two account requests: the current user's info, and a language change that also sends
 * a push token; both answers are read as UserInfo.
 */
package com.cybezo.network.restful;

import com.cybezo.model.user.UserInfo;

/**
 * Requests about the logged-in user's account.
 */
public class UserApi {

    public static RestRequest<UserInfo> getCurrentUser() {
        return RestRequest.get("api/user/current", UserInfo.class);
    }

    public static RestRequest<UserInfo> updateLanguage(String language, String pushToken) {
        return RestRequest.put("api/user/language", UserInfo.class)
                .param("language", language).param("push_token", pushToken);
    }
}
