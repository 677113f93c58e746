/*
 * Checks that the page for the signed-in user's own details hosts the user-info fragment, shows
 * the name carried in its intent under the expected title, and on the back action stores that user
 * in the saved settings and finishes.
 */
package com.cybezo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyUserDetailActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void showsTheUserAndBackSavesItAndLeaves() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = rule.login(1);
        // The name is changed after login, so the stored value read back at the end can only come
        // from the user passed in the intent.
        user.name = "Alice Chen-Wang";
        Intent intent = new Intent(context, MyUserDetailActivity.class).putExtra("user", user);
        MyUserDetailActivity activity = Robolectric.buildActivity(MyUserDetailActivity.class, intent).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.page) instanceof MyUserInfoFragment);
        assertEquals("Name: Alice Chen-Wang", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("My details", ((TextView) activity.findViewById(R.id.action_title)).getText().toString());

        // Back both saves and finishes; the name check below reads the stored user, not the view.
        activity.findViewById(R.id.action_back).performClick();
        assertEquals("Alice Chen-Wang", SettingProvider.getUserInfo(context).getName());
        assertTrue(activity.isFinishing());
    }
}
