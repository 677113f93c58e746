package com.cybezo.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class AppDebug {

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
