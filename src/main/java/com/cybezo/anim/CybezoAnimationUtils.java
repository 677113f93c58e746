package com.cybezo.anim;

import android.app.Activity;

import com.cybezo.zju.R;

/**
 * The app's page transitions.
 */
public class CybezoAnimationUtils {

    /** A page that opens slides in from the right. */
    public static void overrideEnterAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /** A page that closes slides out to the right. */
    public static void applyCloseAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /** A page opened from the bottom, such as a picker, slides out to the bottom. */
    public static void playExitAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_activity_hold, R.anim.slide_bottom_out);
    }

    /** A page that opens slides in from the right. */
    public static void applyOpenAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /** A page that opens slides in from the right. */
    public static void applyOpenTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /** A page that closes slides out to the right. */
    public static void applyCloseTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /** A page that opens over the current one fades in. */
    public static void applyOverlayOpenTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
