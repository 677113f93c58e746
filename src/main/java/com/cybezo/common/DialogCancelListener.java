package com.cybezo.common;

import android.content.DialogInterface;

import com.cybezo.network.NetworkManager;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final HostErrorDialogTask parentDialog;

    DialogCancelListener(HostErrorDialogTask parentDialog) {
        this.parentDialog = parentDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling gives up: network state is reset, the host activity backs out, and the
        // callback never runs.
        NetworkManager.reset(parentDialog.outerCallback.presenter.getContext());
        parentDialog.outerCallback.presenter.getPageInterface().getHostActivity().onBackPressed();
    }
}
