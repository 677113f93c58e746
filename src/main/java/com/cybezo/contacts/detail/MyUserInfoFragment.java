/*
 * Shows a user's name, login, email and phone, each formatted into its own string resource, taken
 * from the UserInfo in the "user" argument. The object is kept so getUserInfo can return it.
 */
package com.cybezo.contacts.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.UserInfo;
import com.cybezo.zju.R;

/**
 * The logged-in user's own details, for the user in the "user" argument.
 */
public class MyUserInfoFragment extends BaseFragment {

    private UserInfo userInfo;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Needs arguments. If there is no "user" entry, userInfo stays null, the four fields are
        // left unfilled and getUserInfo returns null.
        userInfo = (UserInfo) getArguments().getSerializable("user");
        // With a null root, the layout's root layout parameters are not resolved against a parent.
        View view = inflater.inflate(R.layout.my_user_info, null);
        if (userInfo != null) {
            ((TextView) view.findViewById(R.id.user_name)).setText(getString(R.string.user_field_name, userInfo.getName()));
            ((TextView) view.findViewById(R.id.user_login)).setText(getString(R.string.user_field_login, userInfo.getLogin()));
            ((TextView) view.findViewById(R.id.user_email)).setText(getString(R.string.user_field_email, userInfo.getEmail()));
            ((TextView) view.findViewById(R.id.user_phone)).setText(getString(R.string.user_field_phone, userInfo.getPhone()));
        }
        return view;
    }

    /**
     * Null until createContentView has run.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }
}
