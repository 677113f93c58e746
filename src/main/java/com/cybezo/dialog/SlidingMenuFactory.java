package com.cybezo.dialog;

import android.content.Context;

import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;

/**
 * Makes the app's menus that slide up from the bottom.
 */
public class SlidingMenuFactory {

    public SlidingMenuFactory(Context context) {
    }

    /** A question with a confirm and a cancel button. */
    public BottomSlidingNewDialog createConfirmDialog(String message, String confirmText, String cancelText) {
        return new BottomSlidingNewDialog(message, confirmText, cancelText);
    }
}
