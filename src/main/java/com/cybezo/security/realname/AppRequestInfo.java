package com.cybezo.security.realname;

import com.cybezo.zju.R;

import java.io.Serializable;

/**
 * What a container page opened through the activity navigator is asked to show.
 */
public class AppRequestInfo implements Serializable {

    /** The title of the page, a string resource. */
    public final int titleRes;

    AppRequestInfo(int titleRes) {
        this.titleRes = titleRes;
    }

    public static AppRequestInfo createRealNameVerify() {
        return new AppRequestInfo(R.string.real_name_verify);
    }
}
