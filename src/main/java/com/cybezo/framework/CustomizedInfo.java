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
}
