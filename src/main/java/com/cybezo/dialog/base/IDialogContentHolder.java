package com.cybezo.dialog.base;

import android.view.View;

/**
 * The content a dialog shows between its title and its buttons.
 */
public interface IDialogContentHolder {

    View getContentView();
}
