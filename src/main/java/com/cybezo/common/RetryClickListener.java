/*
 * Retries the host lookup with the same callback as the failed attempt, then dismisses the error
 * dialog; a new failure shows a new dialog.
 */
package com.cybezo.common;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final HostErrorDialogTask dialogTask;

    RetryClickListener(HostErrorDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogTask.outerCallback.presenter.ensureServiceConfigured(dialogTask.outerCallback.callback);
        dialog.dismiss();
    }
}
