/*
 * Turns a load failure into a showError call on the UI thread.
 */
package com.cybezo.preview.page;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.network.NetworkException;

class LoadFailedRunnable implements Runnable {
    final BasePreviewFragment fragment;
    final Representation representation;
    final Exception exception;

    LoadFailedRunnable(BasePreviewFragment fragment, Representation representation, Exception exception) {
        this.fragment = fragment;
        this.representation = representation;
        this.exception = exception;
    }

    @Override
    public void run() {
        // A representation's failure reason takes priority and also supplies the message.
        // Otherwise a NetworkException gives its type name and message, and anything else passes
        // nulls, so showError falls back to the generic unknown case.
        if (representation != null) {
            fragment.showError(representation.representation_fail_reason, fragment.getErrorMessage(representation.representation_fail_reason));
        } else if (exception instanceof NetworkException) {
            NetworkException networkException = (NetworkException) exception;
            fragment.showError(networkException.getExceptionType().name(), networkException.getMessage());
        } else {
            fragment.showError(null, null);
        }
    }
}
