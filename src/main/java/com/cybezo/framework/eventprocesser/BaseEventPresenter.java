package com.cybezo.framework.eventprocesser;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.network.NetworkException;

/**
 * Base of the presenters that do a page's work: the page, its context and strings, and the main
 * thread.
 */
public class BaseEventPresenter {

    protected final BasePageInterface pageInterface;

    public BaseEventPresenter(BasePageInterface pageInterface) {
        this.pageInterface = pageInterface;
    }

    public BasePageInterface getPageInterface() {
        return pageInterface;
    }

    public Context getContext() {
        return pageInterface.getHostActivity();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String formatString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    /** Shows the page's loading dialog with the message; tag names the work it waits for. */
    public void showLoading(String message, String tag) {
        LoadingBuilder.builder().message(message).build().show(pageInterface.getSupportFragmentManager());
    }

    /** Hands the error to the page. */
    public boolean handleException(NetworkException exception) {
        return pageInterface.handleException(exception);
    }

    /** Runs the task on the page's UI thread. */
    public void runOnUiThread(Runnable task) {
        pageInterface.getHostActivity().runOnUiThread(task);
    }

    /**
     * Posts the task to the main thread.
     */
    public void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * A page's activity result handed on to the presenter.
     *
     * @return true when the presenter took it; none is taken by default
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
