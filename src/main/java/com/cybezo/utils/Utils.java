package com.cybezo.utils;

import java.util.Locale;

/**
 * Small helpers of the app.
 */
public class Utils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A size in bytes as the user reads it ("0 B", "1.5 MB"); a negative size means no limit and
     * shows unlimitedText.
     */
    public static String formatSize(long size, String unlimitedText) {
        if (size < 0) {
            return unlimitedText;
        }
        if (size < 1024) {
            return size + " " + UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }

    /** The same for a size written as a number. */
    public static String formatSize(String size, String unlimitedText) {
        return formatSize(Long.parseLong(size), unlimitedText);
    }
}
