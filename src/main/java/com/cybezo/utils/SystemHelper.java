package com.cybezo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cybezo.filecache.CybezoFileCache;

import java.io.File;

/**
 * Helpers over the system's services.
 */
public class SystemHelper {

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The length in pixels of this many density-independent pixels, rounded. */
    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether downloads are set to Wi-Fi only and the device is not on Wi-Fi. */
    public static boolean needDownloadOnlyWifi(Context context, long size) {
        return SettingProvider.isWifiDownloadOnly(context) && !isWifiConnected(context);
    }

    /** The free bytes of the storage that files are downloaded to. */
    public static long getAvailableSpace() {
        return new File(CybezoFileCache.getDownloadDir()).getUsableSpace();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean mkdirs(File dir) {
        return dir.mkdirs();
    }
}
