package com.cybezo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.framework.BaseActivity;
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

    /** Shows the keyboard for the view, which takes the focus. */
    public static void showKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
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

    /**
     * Whether moving this many bytes should be confirmed first: on a connection other than Wi-Fi,
     * more than 10 MB. Less than that does not count as mobile traffic.
     */
    public static boolean shouldConfirmMobileTraffic(Context context, long bytes) {
        return bytes > 10 * 1024 * 1024 && isNetworkConnected(context) && !isWifiConnected(context);
    }

    /** The file's length in bytes; 0 when there is no such file. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** Deletes the file, if there is one. */
    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** A message with one button, which the listener (if any) hears. */
    public static void showMessageDialog(BaseActivity activity, String message, int buttonText, DialogInterface.OnClickListener listener) {
        SimpleDialogBuilder.builder().setMessage(message).setPositiveText(activity.getString(buttonText))
                .setOnClickListener(listener).build().show(activity.getSupportFragmentManager(), "message_dialog");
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
