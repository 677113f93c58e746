/*
 * Checks SysUtils' window helpers on a Robolectric activity: the fullscreen window flag and the
 * exact system UI flags that each screen mode leaves, the vendor status-bar call, and a 100 ms
 * vibration.
 */
package com.cybezo.opencv.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class SysUtilsTest {

    @Test
    public void screenModesSetTheWindowAndSystemUiFlags() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View decor = activity.getWindow().getDecorView();

        SysUtils.enterFullScreen(activity);
        // After both calls the window has FLAG_FULLSCREEN, and the decor view's flags must equal
        // exactly these six, with no others.
        SysUtils.setImmersiveMode(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION,
                decor.getSystemUiVisibility());

        // Leaving full screen clears the window flag, and the light status bar replaces the
        // earlier flags with just LIGHT_STATUS_BAR and LAYOUT_STABLE.
        SysUtils.exitFullScreen(activity);
        SysUtils.setLightStatusBar(activity);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
        // the vendor's window class is absent here
        assertFalse(SysUtils.setStatusBarDarkMode(activity.getWindow(), true));
    }

    @Test
    public void vibrateBuzzesFor100Ms() {
        Context context = Robolectric.setupActivity(Activity.class);
        // Robolectric's vibrator records the call, so the test can read that it is vibrating and
        // that it runs for 100 ms.
        SysUtils.vibrate(context);
        ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(100, vibrator.getMilliseconds());
    }
}
