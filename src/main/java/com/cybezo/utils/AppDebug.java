package com.cybezo.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.cybezo.CybezoApplication;

/**
 * The app's log, and whether this is a release build (one that is not debuggable).
 */
public class AppDebug {

    public static boolean isReleaseBuild() {
        return (CybezoApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
