package com.cybezo.utils;

import android.app.Activity;

/**
 * What state the app's pages are in.
 */
public class AppStateManager {

    /** Whether the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
