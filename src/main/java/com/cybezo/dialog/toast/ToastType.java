package com.cybezo.dialog.toast;

/**
 * The kind of a toast message.
 */
public enum ToastType {
    error
}
