/*
 * Static reads of resource values that a build can set through the application instance: a
 * customized flag and the app ids for WeChat, QQ and DingTalk. Each call reads the resource again,
 * and nothing is cached.
 */
package com.cybezo.framework;

import com.cybezo.CybezoApplication;
import com.cybezo.zju.R;

/**
 * What a customized build of the app changes, read from its resources.
 */
public class CustomizedInfo {

    public static boolean isCustomized() {
        return CybezoApplication.getInstance().getResources().getBoolean(R.bool.is_customized);
    }

    public static String getWeChatAppId() {
        return CybezoApplication.getInstance().getString(R.string.wechat_app_id);
    }

    public static String getQqAppId() {
        return CybezoApplication.getInstance().getString(R.string.qq_app_id);
    }

    public static String getDingTalkAppId() {
        return CybezoApplication.getInstance().getString(R.string.dingtalk_app_id);
    }
}
