/*
 * Hosts the login screen as a single fragment, chosen by createLoginFragment and placed in the
 * container under the tag "login_fragment". The back key is offered to that fragment first. A
 * network error of type enterprise_expired is shown in a dialog that cannot be cancelled; every
 * other error goes to the base class.
 */
package com.cybezo.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.login.product.CybezoLoginFragment;
import com.cybezo.login.product.HybridLoginFragment;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.zju.R;

public class UserLoginActivity extends BaseActivity {

    @Override
    public boolean handleException(NetworkException exception) {
        boolean handle = false;
        // Only enterprise_expired is handled here; the result tells the caller whether the error
        // was consumed.
        if (exception.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
            showEnterpriseExpiredDialog(exception);
            handle = true;
        } else {
            handle = super.handleException(exception);
        }
        return handle;
    }

    protected void showEnterpriseExpiredDialog(NetworkException exception) {
        DialogContent.TextTips tips = new DialogContent.TextTips(getContext()).setText(exception.getMessage());
        // Shows the exception's own message; because it cannot be cancelled, the user has to press
        // OK to dismiss it.
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setPositiveText(getString(R.string.ok))
                .setContent(tips).setCancelable(false).build().show(getHostActivity().getSupportFragmentManager(), "EnterpirseExpired");
    }


    @Override
    protected boolean shouldCheckLogin() {
        return false;
    }

    @Override
    public String getPageTag() {
        return UserLoginActivity.class.toString();
    }

    protected BaseFragment createLoginFragment() {
        // Customized builds get the hybrid login fragment; all others get the standard one.
        if (CustomizedInfo.isCustomized()) {
            return new HybridLoginFragment();
        } else {
            return new CybezoLoginFragment();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("login_fragment");
        // Falls back to the default back action when no fragment carries the tag, when it is not a
        // BaseFragment, or when it declines the event.
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // replace() leaves exactly one login fragment in the container, and its tag has to match
        // the lookup in onBackPressed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, createLoginFragment(), "login_fragment").commit();
    }


}
