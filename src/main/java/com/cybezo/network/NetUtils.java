package com.cybezo.network;

import android.os.Build;

/**
 * What the app tells the service about the client.
 */
public class NetUtils {

    public static String clientInfo = "Android/" + Build.VERSION.RELEASE + ";" + Build.MODEL;
}
