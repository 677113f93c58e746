/*
 * Handles cancelling the host-retry dialog: it resets NetworkManager for the presenter's context,
 * then leaves the page through the host activity's back action. It reaches the presenter through
 * the dialog task's outer callback.
 */
package com.cybezo.common;

import android.content.DialogInterface;

import com.cybezo.network.NetworkManager;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final HostErrorDialogTask dialogTask;

    DialogCancelListener(HostErrorDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        NetworkManager.reset(dialogTask.outerCallback.presenter.getContext());
        dialogTask.outerCallback.presenter.getPageInterface().getHostActivity().onBackPressed();
    }
}
