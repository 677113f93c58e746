/*
 * Measures the activity's system bars once, in the constructor, and exposes the status bar height,
 * the navigation bar height and the navigation bar side. It reads framework dimension resources by
 * name. It decides whether a soft navigation bar exists from a framework boolean, which the
 * qemu.hw.mainkeys system property can override. On API 23 and later, when root window insets are
 * available, the status bar height and side come from those insets instead. The fields are set
 * only in the constructor, so they reflect the configuration at that moment.
 */
package com.cybezo.opencv.tools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class SystemConfig {
    private int statusBarHeight;

    private int actionBarHeight;

    private boolean hasNavigationBar;

    private int navigationBarHeight;

    private int navigationBarWidth;

    private boolean portrait;

    private float smallestWidthDp;

    /**
     * Holds the qemu.hw.mainkeys property; it stays null below API 19 or when the property cannot
     * be read.
     */
    private String mainKeysValue = null;
    private int navigationBarSide;

    public SystemConfig(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // SystemProperties is a hidden framework class, so get is reached through
                // reflection. Any failure, including a linkage or security error, is caught as a
                // Throwable and leaves the value null.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                mainKeysValue = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                mainKeysValue = null;
            }
        }

        Resources res = activity.getResources();
        // Defaults to 1, bottom, when insets are unavailable.
        int side = 1;

        // portrait and mainKeysValue must be set before the navigation bar sizes are computed,
        // because computeNavigationBarHeight reads portrait and hasSoftNavigationBar reads
        // mainKeysValue.
        portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        smallestWidthDp = computeSmallestWidthDp(activity);

        statusBarHeight = getDimenPixelSize(res, "status_bar_height");
        actionBarHeight = getActionBarHeight(activity);

        navigationBarHeight = computeNavigationBarHeight(activity);
        navigationBarWidth = computeNavigationBarWidth(activity);
        hasNavigationBar = (navigationBarHeight > 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View contentView = activity.findViewById(android.R.id.content);
            if (contentView != null) {
                // getRootWindowInsets returns null until the view is attached to a window. In that
                // case the resource-based status bar height and the default side are kept.
                WindowInsets windowInsets = contentView.getRootWindowInsets();
                if (windowInsets != null) {
                    statusBarHeight = windowInsets.getSystemWindowInsetTop();
                    // The first non-zero inset among bottom, left and right picks the side; if
                    // none is non-zero, the side becomes 0.
                    if (windowInsets.getSystemWindowInsetBottom() > 0) {
                        side = 1;
                    } else if (windowInsets.getSystemWindowInsetLeft() > 0) {
                        side = 2;
                    } else if (windowInsets.getSystemWindowInsetRight() > 0) {
                        side = 3;
                    } else {
                        side = 0;
                    }
                }
            }
        }
        navigationBarSide = side;
    }

    @SuppressLint("NewApi")
    private float computeSmallestWidthDp(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().
                    getDefaultDisplay().
                    getRealMetrics(outMetrics);
        } else {
            activity.getWindowManager().
                    getDefaultDisplay().
                    getMetrics(outMetrics);
        }

        // Converts the real pixel size to dp and takes the smaller dimension, so the value does
        // not depend on orientation; for example, 1080x1920 at density 3 gives 360.
        float widthDp = outMetrics.widthPixels / outMetrics.density;
        float heightDp = outMetrics.heightPixels / outMetrics.density;

        return Math.min(widthDp, heightDp);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getActionBarHeight(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            result = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return result;
    }

    private int getDimenPixelSize(Resources res, String resName) {
        // getIdentifier returns 0 when no framework resource has that name, which is mapped to a
        // size of 0.
        int resId = res.getIdentifier(resName, "dimen", "android");
        if (resId > 0) {
            return res.getDimensionPixelSize(resId);
        } else {
            return 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int computeNavigationBarHeight(Context context) {
        int navigationBarHeightValue = 0;

        Resources res = context.getResources();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (hasSoftNavigationBar(context)) {
                if (portrait) {
                    navigationBarHeightValue = getDimenPixelSize(res, "navigation_bar_height");
                } else {
                    navigationBarHeightValue = getDimenPixelSize(res, "navigation_bar_height_landscape");
                }
            }
        }

        return navigationBarHeightValue;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int computeNavigationBarWidth(Context context) {
        int navigationBarWidthValue = 0;

        Resources res = context.getResources();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (hasSoftNavigationBar(context)) {
                navigationBarWidthValue = getDimenPixelSize(res, "navigation_bar_width");
            }
        }

        return navigationBarWidthValue;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean hasSoftNavigationBar(Context context) {
        boolean result;

        Resources res = context.getResources();

        int resId = res.getIdentifier("config_showNavigationBar", "bool", "android");

        // When the framework boolean exists, the property overrides it: "1" means hardware keys
        // and so no soft bar, and "0" forces one. Without that resource, a soft bar is assumed
        // exactly when there is no permanent menu key.
        if (resId != 0) {
            // has navigation bar by default
            result = res.getBoolean(resId);

            if ("1".equals(mainKeysValue)) {
                // non-smart bar via qemu props
                result = false;
            } else if ("0".equals(mainKeysValue)) {
                // smart bar via qemu props
                result = true;
            }
        } else {
            // no navigation bar by default
            result = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        return result;
    }

    /**
     * Retrieve numeric system bar height value from native system.
     *
     * Statusbar height with unit of pixel.
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /**
     *
     * 0: unknown
     * 1: bottom
     * 2: left
     * 3: right
     * @return side of navigation bar
     */
    public int getNavigationBarSide() {
        return navigationBarSide;
    }
}
