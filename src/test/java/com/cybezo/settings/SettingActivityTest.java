/*
 * Drives the settings page under Robolectric after a fake server login. The first test checks that
 * the two switches start from the stored settings, that a click turns each one off and saves it,
 * that three rows start their own pages, and that the test area stays hidden. The second marks the
 * app debuggable, opens the push-type dialog and checks that its confirm button copies a two-line
 * text to the clipboard, shows a toast and removes the dialog.
 */
package com.cybezo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.cybezo.ServerRule;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.switchbutton.SwitchButton;
import com.cybezo.zju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchesShowAndSaveTheSettingsAndRowsOpenTheirPages() throws Exception {
        rule.login(1);
        // Set before the page is created, so the switch must show the stored value when it is
        // built; keep-login is expected to be on from the login itself.
        SettingProvider.setWifiDownloadOnly(context, true);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        SwitchButton wifiOnly = (SwitchButton) activity.findViewById(R.id.wify_download_only);
        SwitchButton keepLogin = (SwitchButton) activity.findViewById(R.id.switch_login_state);
        assertTrue(wifiOnly.isChecked());
        assertTrue(keepLogin.isChecked());

        wifiOnly.performClick();
        keepLogin.performClick();
        assertFalse(SettingProvider.isWifiDownloadOnly(context));
        assertFalse(SettingProvider.isKeepLogin(context));

        activity.findViewById(R.id.lin_language).performClick();
        // getNextStartedActivity removes the intent it returns, so each row's check sees only the
        // page that row started.
        assertEquals(SettingLanguageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lin_cache).performClick();
        assertEquals(ClearCacheActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lin_password_lock).performClick();
        assertEquals(PasswordLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.test_area).getVisibility());
    }

    @Test
    public void outsideReleaseBuildsThePushInfoIsCopied() throws Exception {
        rule.login(1);
        // The flag must be on before setupActivity so the page is built as it is in a debuggable
        // build.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        activity.findViewById(R.id.lin_push_type).performClick();
        // The click commits the dialog fragment; idling the main looper runs that commit so
        // findFragmentByTag can see it.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("push_type_dialog");
        assertFalse(dialog.isCancelable());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds two lines, with none as the type value and null as the token value.
        assertEquals("推送类型：none\n推送token：null", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("push_type_dialog"));
    }
}
