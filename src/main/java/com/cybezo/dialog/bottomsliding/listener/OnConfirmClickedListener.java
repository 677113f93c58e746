package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

/**
 * Hears the confirm button of a confirm dialog.
 */
public interface OnConfirmClickedListener {

    void onConfirmClicked(View view);
}
