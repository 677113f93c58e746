package com.cybezo.baseutils;

import android.content.res.Resources;

import com.cybezo.zju.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the pages show them.
 */
public class TimeUtils {

    /**
     * @param time the expiry, in milliseconds since 1970
     * @return "expired" once the time has passed, else the date and time it expires at
     */
    public static String formatExpireTime(Resources resources, long time) {
        if (time <= System.currentTimeMillis()) {
            return resources.getString(R.string.expired);
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        return resources.getString(R.string.expire_at, date);
    }
}
