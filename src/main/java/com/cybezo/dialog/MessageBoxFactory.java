package com.cybezo.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.cybezo.network.NetworkException;

/**
 * Sorts the errors of requests.
 */
public class MessageBoxFactory {

    /**
     * @param title    title of the caller's retry box, if it shows one
     * @param listener listener of the caller's retry box, if it shows one
     * @param canRetry whether the caller offers a retry for a failed connection
     * @return false for a failed connection that the caller retries; true for an error that the
     * page handles
     */
    public static boolean handleCommonException(FragmentActivity activity, NetworkException exception, String title,
                                                DialogInterface.OnClickListener listener, boolean canRetry) {
        return !(canRetry && exception.getExceptionType() == NetworkException.NetExcep.network_error);
    }
}
