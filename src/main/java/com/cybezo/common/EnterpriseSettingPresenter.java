/*
 * Makes sure the service host is set before running a caller's callback on the UI thread.
 */
package com.cybezo.common;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.network.restful.EnterpriseApi;
import com.cybezo.network.scene.NetEngine;
import com.serverconfig.ServiceConfig;

public class EnterpriseSettingPresenter extends BaseEventPresenter {

    IEnterpriseSettingView view;

    public EnterpriseSettingPresenter(BasePageInterface fragment, IEnterpriseSettingView view) {
        super(fragment);
        this.view = view;
    }

    /**
     * Three paths: a customized build sets the host to null and continues at once, and an already
     * loaded host also continues at once. Otherwise loading is shown and the host is fetched, and
     * EnterpriseHostCallback runs the callback only after a success, including one reached by
     * retrying. If the user cancels the retry dialog, the callback is not run.
     */
    public void ensureServiceConfigured(Runnable callback) {
        if (CustomizedInfo.isCustomized()) {
            ServiceConfig.setHost(getContext(), null);
            getPageInterface().getHostActivity().runOnUiThread(callback);
        } else if (ServiceConfig.hostLoaded) {
            getPageInterface().getHostActivity().runOnUiThread(callback);
        } else {
            if (view != null) {
                view.showLoading();
            }
            NetEngine.dataEngine().request(EnterpriseApi.getEnterpriseHost()).enqueue(new EnterpriseHostCallback(this, callback));
        }
    }
}
