package com.cybezo.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for custom widgets.
 */
public class WidgetUtils {

    /**
     * Whether the front-most visible view under the event, or one of its parents inside group,
     * can scroll its content to the right, so that a rightward swipe belongs to it.
     */
    public static boolean canChildScrollRight(ViewGroup group, MotionEvent ev) {
        return canScrollRightAt(group, ev.getX(), ev.getY());
    }

    private static boolean canScrollRightAt(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            float childX = x + group.getScrollX() - child.getLeft();
            float childY = y + group.getScrollY() - child.getTop();
            if (child.getVisibility() != View.VISIBLE || childX < 0 || childY < 0
                    || childX >= child.getWidth() || childY >= child.getHeight()) {
                continue;
            }
            return child.canScrollHorizontally(-1)
                    || child instanceof ViewGroup && canScrollRightAt((ViewGroup) child, childX, childY);
        }
        return false;
    }
}
