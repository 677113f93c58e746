package com.cybezo.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;

/**
 * A page of the app: an activity or a fragment that shows dialogs and handles errors.
 */
public interface BasePageInterface extends ExceptionHandleCallBack {

    FragmentActivity getHostActivity();

    FragmentManager getSupportFragmentManager();

    boolean handleException(NetworkException exception);

    BaseActivity getBaseActivity();

    Context getContext();

    void startActivity(Intent intent, Bundle options);

    void startActivityForResult(Intent intent, int requestCode);
}
