package com.cybezo.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.cybezo.CybezoApplication;

/**
 * Debug output, and whether this is a release build (one that is not debuggable).
 */
public class AppDebug {

    public static boolean isReleaseBuild() {
        return (CybezoApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
