package com.cybezo.network;

import android.content.Context;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * The HTTP session of the app's requests: the cookies the service sets.
 */
public class CybezoOkHttpClient {

    private static final CookieManager COOKIES = new CookieManager();

    static {
        CookieHandler.setDefault(COOKIES);
    }

    public static void clearSession(Context context) {
        COOKIES.getCookieStore().removeAll();
    }
}
