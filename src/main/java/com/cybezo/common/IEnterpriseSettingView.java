/*
 * Loading indicator that is shown and hidden around the enterprise host lookup.
 */
package com.cybezo.common;

public interface IEnterpriseSettingView {
    void showLoading();
    void hideLoading();
}
