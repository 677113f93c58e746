/*
 * Checks that SystemConfig takes the status and navigation bar sizes from the framework's own
 * dimension resources under Robolectric. The qemu.hw.mainkeys system property either declares a
 * soft navigation bar or leaves the framework default in place. Each test builds a plain Activity
 * and compares SystemConfig's getters against dimen(), so the expected values come from the same
 * resources and are not fixed numbers.
 */
package com.cybezo.opencv.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemConfigTest {

    /**
     * Looks the name up as a dimen resource of the android package and converts it to whole pixels
     * for the current configuration, so expectations follow the qualifiers each test runs under.
     */
    private static int dimen(Activity activity, String name) {
        Resources res = activity.getResources();
        return res.getDimensionPixelSize(res.getIdentifier(name, "dimen", "android"));
    }

    @Test
    public void barSizesComeFromTheSystemDimensions() {
        // qemu.hw.mainkeys=0 declares a soft navigation bar
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        SystemConfig config = new SystemConfig(activity);

        assertEquals(dimen(activity, "status_bar_height"), config.getStatusBarHeight());
        assertEquals(dimen(activity, "navigation_bar_height"), config.getNavigationBarHeight());
        // 1 is the side value expected with a soft bar in the default orientation; the last test
        // shows 0 when no side is known.
        assertEquals(1, config.getNavigationBarSide());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesTheLandscapeNavigationBarHeight() {
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(dimen(activity, "navigation_bar_height_landscape"), new SystemConfig(activity).getNavigationBarHeight());
    }

    @Test
    public void noNavigationBarWithoutTheSystemFlagOrAnOverride() {
        // the framework here sets config_showNavigationBar to false
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(0, new SystemConfig(activity).getNavigationBarHeight());
    }

    @Test
    public void attachedWindowInsetsReplaceTheStatusBarAndSide() {
        // setup() takes the activity through create, start, resume and visible, so its window is
        // attached and has insets, unlike the create()-only activities above.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        SystemConfig config = new SystemConfig(controller.get());
        // no inset on any side here: height 0, side unknown
        assertEquals(0, config.getStatusBarHeight());
        assertEquals(0, config.getNavigationBarSide());
    }
}
