/*
 * Checks that MainActivity, opened with nobody logged in, starts UserLoginActivity and finishes,
 * while the login, web page and demo guide pages open without redirecting.
 */
package com.cybezo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cybezo.MainActivity;
import com.cybezo.ServerRule;
import com.cybezo.login.DemoUserGuid;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.login.WebPageLoadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void onlyPagesThatNeedALoginOpenTheLoginPage() {
        // No rule.login call is made, so no session exists when the main page opens.
        MainActivity main = ServerRule.open(MainActivity.class, null);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Each of these pages must stay open and start nothing, even though nobody is logged in.
        for (Class<? extends Activity> page : new Class[]{UserLoginActivity.class, WebPageLoadActivity.class, DemoUserGuid.class}) {
            Activity activity = Robolectric.setupActivity(page);
            assertNull(page.getName(), shadowOf(activity).getNextStartedActivity());
            assertFalse(page.getName(), activity.isFinishing());
        }
    }
}
