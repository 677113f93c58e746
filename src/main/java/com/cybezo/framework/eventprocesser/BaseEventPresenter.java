package com.cybezo.framework.eventprocesser;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cybezo.framework.BasePageInterface;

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
