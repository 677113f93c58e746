package com.cybezo;

import android.app.Application;
import android.content.res.Configuration;

import com.cybezo.upload.ScanUploadPresenter;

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
        refreshLocale();
        new ScanUploadPresenter(this).onApplicationCreate(this);
    }

    /** Shows the app in the language that AppDataCache holds. */
    public void refreshLocale() {
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(AppDataCache.getLocale());
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
