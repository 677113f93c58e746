/*
 * Window and device helpers for an Android activity: toggling the fullscreen window flag, choosing
 * status bar and immersive system UI flags, setting a vendor-specific dark status-bar text flag
 * through reflection, and a short feedback vibration. Newer flags and APIs are gated on
 * Build.VERSION.SDK_INT.
 */
package com.cybezo.opencv.tools;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SysUtils {

    /**
     * 进入全屏模式
     * @param activity
     */
    public static void enterFullScreen(Activity activity) {
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Passing the same value as both flag and mask sets only FLAG_FULLSCREEN and leaves the
        // other window flags untouched.
        activity.getWindow().setFlags(flag, flag);
    }

    /**
     * 退出全屏模式
     * @param activity
     */
    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 设置状态栏为亮色
     * @param activity
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 16) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();

            int systemUiVisibility;

            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is used only from API 23; below that, only
            // LAYOUT_STABLE is applied.
            if (Build.VERSION.SDK_INT >= 23) {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

                // On this one brand, dark status-bar text is also requested through the vendor
                // window flag, in addition to the standard flag.
                if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                    //针对小米手机
                    setStatusBarDarkMode(window, true);
                }
            } else {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            // Replaces the whole visibility bitmask instead of adding to it, so any flags set
            // earlier are cleared.
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * 设置小米状态栏前景色
     * @param window
     * @param lightStatusBar
     * @return 是否设置成功
     */
    public static boolean setStatusBarDarkMode(Window window, boolean lightStatusBar) {
        boolean result = false;

        if (window != null) {
            // The vendor LayoutParams class, its flag constant and the window's setExtraFlags are
            // all looked up by reflection. On a device lacking any of them, the lookup throws and
            // the method returns false.
            Class<? extends Window> windowClass = window.getClass();

            try {
                Class<?> miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(miuiLayoutParams);
                Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);

                // setExtraFlags takes a value and a mask: passing the flag as both sets it, and
                // passing 0 with the flag as mask clears it.
                if (lightStatusBar) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }

                result = true;
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * 设置沉浸状态
     * @param activity
     */
    public static void setImmersiveMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();

        int systemUiVisibility = 0;

        // Below API 16 the flags stay 0 and nothing is applied; the navigation-hiding flags are
        // added only from API 20.
        if (Build.VERSION.SDK_INT >= 16) {
            systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            if (Build.VERSION.SDK_INT >= 20) {
                systemUiVisibility = systemUiVisibility |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }

        if (Build.VERSION.SDK_INT >= 16) {
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator == null) return;

        // Cancels any vibration in progress, then starts a 100 ms pulse, which carries
        // notification-event audio attributes from API 21.
        if (vibrator.hasVibrator()) {
            vibrator.cancel();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();

            vibrator.vibrate(100, audioAttributes);
        } else {
            vibrator.vibrate(100);
        }
    }
}
