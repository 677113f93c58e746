/*
 * Receives the result of the enterprise host lookup started by EnterpriseSettingPresenter. On
 * success the host is stored in ServiceConfig, loading is hidden and the waiting callback runs on
 * the UI thread. On failure loading is also hidden, and the exception is routed as described
 * below.
 */
package com.cybezo.common;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.serverconfig.ServiceConfig;

class EnterpriseHostCallback implements NetCallBack<DataTypes.EnterpriseHostResponse> {
    final EnterpriseSettingPresenter presenter;
    final Runnable callback;

    EnterpriseHostCallback(EnterpriseSettingPresenter presenter, Runnable callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(DataTypes.EnterpriseHostResponse result) {
        ServiceConfig.setHost(presenter.getContext(), result.host);
        if (presenter.view != null) {
            presenter.view.hideLoading();
        }
        presenter.getPageInterface().getHostActivity().runOnUiThread(callback);
    }

    @Override
    public void onFailure(NetworkException exception) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
        }
        // When handleCommonException returns true, the page's handleException also gets the
        // exception. Otherwise HostErrorDialogTask offers a retry, which calls
        // ensureServiceConfigured again with the same callback.
        if (MessageBoxFactory.handleCommonException(presenter.getPageInterface().getHostActivity(), exception, null, null, true)) {
            presenter.getPageInterface().handleException(exception);
        } else {
            presenter.runOnMainThread(new HostErrorDialogTask(this));
        }
    }
}
