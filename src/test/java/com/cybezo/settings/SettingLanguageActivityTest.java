/*
 * Tests the language page: the saved locale checks its box, picking another language moves the
 * single check, and the save action applies the locale to the app cache and the resources at once.
 * The call that records the language on the server runs asynchronously, so the tests poll for its
 * effect. On success the home page is started again with its task cleared; when the session is
 * rejected a re-login toast appears while the local locale stays changed.
 */
package com.cybezo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.cybezo.AppDataCache;
import com.cybezo.MainActivity;
import com.cybezo.ServerRule;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.zju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingLanguageActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveAppliesTheLanguageTellsTheServerAndReopensHome() throws Exception {
        rule.login(1);
        AppDataCache.saveLocale(context, Locale.SIMPLIFIED_CHINESE);
        SettingLanguageActivity activity = Robolectric.setupActivity(SettingLanguageActivity.class);
        CheckBox zhCn = (CheckBox) activity.findViewById(R.id.checkbox_zh_cn);
        CheckBox en = (CheckBox) activity.findViewById(R.id.checkbox_en);
        assertTrue(zhCn.isChecked());

        // Tapping the row area, not the box itself, must move the check from one language to the
        // other.
        activity.findViewById(R.id.area_en).performClick();
        assertTrue(en.isChecked());
        assertFalse(zhCn.isChecked());
        activity.findViewById(R.id.action_right).performClick();

        assertEquals(Locale.ENGLISH, AppDataCache.getLocale());
        assertEquals(Locale.ENGLISH, context.getResources().getConfiguration().getLocales().get(0));
        // The server update is asynchronous; this waits until the fake server's record for user 1
        // has a language field.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rule.server.find("users", 1).has("language");
            }
        });
        assertEquals("en", rule.server.find("users", 1).get("language").getAsString());
        // Home is started only after 100 ms of main-looper time has been played, so the intent is
        // read after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aFailedUpdateGoesToHandleException() throws Exception {
        UserInfo user = rule.login(1);
        SettingLanguageActivity activity = Robolectric.setupActivity(SettingLanguageActivity.class);
        // The session is swapped after the page is up, so the page loads normally but the update
        // is sent with a session the server rejects.
        NetworkManager.getInstance(context).saveLoginInfo("ended-session", null, user);

        activity.findViewById(R.id.area_zh_tw).performClick();
        activity.findViewById(R.id.action_right).performClick();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Please log in again.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The locale was applied before the failed call, and the failure does not undo it.
        assertEquals(Locale.TRADITIONAL_CHINESE, AppDataCache.getLocale());
    }
}
