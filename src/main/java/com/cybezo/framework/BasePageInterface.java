package com.cybezo.framework;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cybezo.network.NetworkException;

/**
 * A page of the app: an activity or a fragment that shows dialogs and handles errors.
 */
public interface BasePageInterface {

    FragmentActivity getHostActivity();

    FragmentManager getSupportFragmentManager();

    boolean handleException(NetworkException exception);
}
