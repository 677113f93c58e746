package com.cybezo.framework.singleton;

import android.app.Application;
import android.content.Context;

/**
 * A presenter that lives as long as the application: the application makes it and calls
 * onApplicationCreate once, where it starts listening.
 */
public class SingletonPresenter {

    private final Context context;

    public SingletonPresenter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void onApplicationCreate(Application application) {
    }

    public Context getContext() {
        return context;
    }
}
