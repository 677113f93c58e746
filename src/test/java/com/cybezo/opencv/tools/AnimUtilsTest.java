/*
 * Checks that the shake animator from AnimUtils lasts 500 ms and swings the view's translationX
 * out to both sides and back to rest.
 */
package com.cybezo.opencv.tools;

import static org.junit.Assert.assertEquals;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AnimUtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void shakeSwingsEightDpEachWayAndComesBack() {
        // The xhdpi qualifier gives density 2, so 8 dp is 16 px.
        View view = new View(RuntimeEnvironment.getApplication());
        ObjectAnimator shake = AnimUtils.createShakeAnimator(view);

        assertEquals(500, shake.getDuration());
        // read the keyframes at their own fractions
        shake.setInterpolator(new LinearInterpolator());
        // With a linear interpolator the fraction equals elapsed time, so the test expects 0.1 at
        // -16, 0.26 at +16 and the end at 0.
        shake.setCurrentFraction(0.1f);
        assertEquals(-16, view.getTranslationX(), 0.01);
        shake.setCurrentFraction(0.26f);
        assertEquals(16, view.getTranslationX(), 0.01);
        shake.setCurrentFraction(1f);
        assertEquals(0, view.getTranslationX(), 0.01);
    }
}
