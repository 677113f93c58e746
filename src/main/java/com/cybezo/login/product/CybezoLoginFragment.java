package com.cybezo.login.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.BaseFragment;
import com.cybezo.zju.R;

/**
 * The standard login page.
 */
public class CybezoLoginFragment extends BaseFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, null);
    }
}
