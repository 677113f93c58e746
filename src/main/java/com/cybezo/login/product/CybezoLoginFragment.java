/*
 * Builds the login page from the fragment_login layout. Its two buttons open WebPageLoadActivity,
 * one for the service's login page and one for its register page.
 */
package com.cybezo.login.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.BaseFragment;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.zju.R;

/**
 * The standard login page: the ways into the service's login and register pages.
 */
public class CybezoLoginFragment extends BaseFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("login");
            }
        });
        view.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("register");
            }
        });
        return view;
    }

    /**
     * @param toPage the service's page: "login" or "register"
     */
    private void openWebPage(String toPage) {
        // Both buttons start the same activity, and only the "to_page" extra differs between them.
        // Any new page name has to be one that activity handles.
        startActivity(new Intent(getActivity(), WebPageLoadActivity.class).putExtra("to_page", toPage));
    }
}
