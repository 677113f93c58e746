package com.cybezo.workbench.message;

import android.content.Context;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.message.Message;
import com.cybezo.network.NetworkException;

/**
 * Base of the pages that show what a workbench message is about. Network errors go through
 * handleNetworkException, which a page overrides for the types it knows.
 */
public abstract class BaseMessageDetailActivity extends BaseActionBarActivity {

    /** The message the page was opened for; null when it was opened without one. */
    protected abstract Message getMessage();

    @Override
    public boolean handleException(NetworkException exception) {
        return handleNetworkException(exception);
    }

    /** Shows the error as the base page does. */
    public boolean handleNetworkException(NetworkException exception) {
        return super.handleException(exception);
    }

    public Context getPageContext() {
        return this;
    }

    public void showToast(String text, ToastType type) {
        MessageToast.show(this, text);
    }
}
