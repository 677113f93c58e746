/*
 * Hosts MyUserInfoFragment for the user passed in the "user" extra. onCreate copies that extra
 * into the fragment's arguments and places the fragment in R.id.page. On back, the fragment's
 * current user info is written to SettingProvider when the fragment returns one.
 */
package com.cybezo.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

public class MyUserDetailActivity extends BaseActionBarActivity {

    private MyUserInfoFragment userInfoFragment;

    @Override
    public String getPageTag() {
        return MyUserDetailActivity.class.toString();
    }

    @Override
    public boolean setupActionBar() {
        ActionBarHelperNew.setupActionBar(this, getString(R.string.userdetail), true);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The action bar's home arrow closes the activity directly rather than going through
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            MyUserDetailActivity.this.finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Stores the user info the fragment currently holds. A null value leaves the stored info
        // untouched.
        if (userInfoFragment != null) {
            UserInfo userInfo = userInfoFragment.getUserInfo();
            if (userInfo != null) {
                SettingProvider.saveUserInfo(this, userInfo);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userdetail);
        // If the extra is missing, a null user is passed on in the fragment's arguments.
        UserInfo user = (UserInfo) getIntent().getSerializableExtra("user");
        userInfoFragment = new MyUserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        userInfoFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.page, userInfoFragment);
        transaction.commit();
    }
}
