package com.cybezo.common;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final HostErrorDialogTask parentDialog;

    RetryClickListener(HostErrorDialogTask parentDialog) {
        this.parentDialog = parentDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retry reruns the whole host check with the same callback, which still runs if a later
        // attempt succeeds.
        parentDialog.outerCallback.presenter.ensureServiceConfigured(parentDialog.outerCallback.callback);
        dialog.dismiss();
    }
}
