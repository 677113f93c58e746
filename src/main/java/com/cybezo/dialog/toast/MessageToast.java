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
}
