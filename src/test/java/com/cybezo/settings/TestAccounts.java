package com.cybezo.settings;

import com.cybezo.ServerRule;
import com.cybezo.json.JSON;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/**
 * Logs a seed user of the server stand-in in, keeping the account as the login page does.
 */
class TestAccounts {

    static UserInfo login(ServerRule rule, long id) throws Exception {
        JsonObject user = rule.server.find("users", id);
        UserInfo info = JSON.parseObject(user.toString(), UserInfo.class);
        info.login = info.email;
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(rule.server.newSession(user), "refresh", info);
        return info;
    }
}
