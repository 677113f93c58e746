/*
 * Builds a horizontal shake animation for a view: a keyframed translationX animator that swings
 * left and right by 8 dp, converted to pixels, and then returns to rest.
 */
package com.cybezo.opencv.tools;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimUtils {
    //shake关键帧动画的偏移值
    private static final float
            shakeOffsetDp = 8f; //dp

    public static ObjectAnimator createShakeAnimator(View view){
        int shakeOffsetPx = Utils.dp2px(view.getContext(), shakeOffsetDp);
        //设置关键帧
        Keyframe keyFrame1 = Keyframe.ofFloat(0f, 0f);
        // The keyframes alternate sign every 0.16 of the animation fraction, from 0.1 to 0.9,
        // giving three full left-right swings; over the 500 ms duration each step takes about 80
        // ms.
        Keyframe keyFrame2 = Keyframe.ofFloat(0.1f, -shakeOffsetPx);
        Keyframe keyFrame3 = Keyframe.ofFloat(0.26f, shakeOffsetPx);
        Keyframe keyFrame4 = Keyframe.ofFloat(0.42f, -shakeOffsetPx);
        Keyframe keyFrame5 = Keyframe.ofFloat(0.58f, shakeOffsetPx);
        Keyframe keyFrame6 = Keyframe.ofFloat(0.74f, -shakeOffsetPx);
        Keyframe keyFrame7 = Keyframe.ofFloat(0.9f, shakeOffsetPx);
        Keyframe keyFrame8 = Keyframe.ofFloat(1f, 0f);

        PropertyValuesHolder keyFrame = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X, keyFrame1, keyFrame2, keyFrame3, keyFrame4, keyFrame5, keyFrame6, keyFrame7, keyFrame8);

        return ObjectAnimator.ofPropertyValuesHolder(view, keyFrame)
                .setDuration(500);
    }
}
