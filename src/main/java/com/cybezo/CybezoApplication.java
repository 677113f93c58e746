package com.cybezo;

import android.app.Application;

/**
 * The application: keeps itself reachable for code that has no Context of its own.
 */
public class CybezoApplication extends Application {

    private static CybezoApplication instance;

    public static CybezoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
