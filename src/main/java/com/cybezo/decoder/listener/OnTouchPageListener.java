package com.cybezo.decoder.listener;

import android.view.View;

/**
 * The host of a previewer: a single tap on the page toggles its toolbar.
 */
public interface OnTouchPageListener {

    void onSingleTap(View view);

    boolean isToolbarShown();
}
