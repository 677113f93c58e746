package com.cybezo.baseutils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * MIUI's own settings pages.
 */
public class MiuiUtils {

    /**
     * Opens MIUI's permission page of the app on a Xiaomi device.
     *
     * @return whether it was opened; false elsewhere
     */
    public static boolean openAppDetails(Context context, String packageName) {
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try {
            context.startActivity(new Intent("miui.intent.action.APP_PERM_EDITOR")
                    .putExtra("extra_pkgname", packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
