/*
 * Shows the "loading failed, please retry" dialog after a failed host lookup. Retry goes to
 * RetryClickListener, while back or cancel goes to DialogCancelListener. Touching outside does not
 * cancel the dialog. Both listeners reach the presenter and the callback through outerCallback.
 */
package com.cybezo.common;

import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.zju.R;

class HostErrorDialogTask implements Runnable {
    final EnterpriseHostCallback outerCallback;

    HostErrorDialogTask(EnterpriseHostCallback callback) {
        outerCallback = callback;
    }

    @Override
    public void run() {
        SimpleDialogBuilder.builder().setContent(outerCallback.presenter.getString(R.string.loading_failed_please_retry)).setPositiveText(outerCallback.presenter.getString(R.string.retry)).setCancelable(true).setCanceledOnTouchOutside(false).setOnCancelListener(new DialogCancelListener(this)).setOnPositiveClickListener(new RetryClickListener(this)).build().show(outerCallback.presenter.getPageInterface().getSupportFragmentManager(), "dynamic_host_get_exception");
    }
}
