package com.cybezo.comments;

import android.content.Context;
import android.content.Intent;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.network.NetworkException;

/**
 * Base of the comment pages' presenters: the page's strings, its loading dialog and its error
 * handling.
 */
public class CommentPresenter {

    protected BasePageInterface pageInterface;

    public CommentPresenter(BasePageInterface pageInterface) {
        this.pageInterface = pageInterface;
    }

    public BasePageInterface getPageInterface() {
        return pageInterface;
    }

    public Context getContext() {
        return pageInterface.getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Shows the page's loading dialog (one per page, whatever the tag). Back dismisses it, since
     * the page that opens next leaves it behind.
     */
    public void showLoading(String msg, String tag) {
        LoadingBuilder.builder().message(msg).setCancelable(true).build().show(pageInterface.getSupportFragmentManager());
    }

    /** Hands the error to the page, which shows it; safe on any thread. */
    public void handleNetworkError(NetworkException networkException) {
        pageInterface.handleException(networkException);
    }

    /** @return whether the result was this presenter's; none is here */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
