package com.cybezo.dialog.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class MessageToast {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** An error stays on screen longer. */
    public static void show(Context context, String message, ToastType type) {
        Toast.makeText(context, message, type == ToastType.error ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
