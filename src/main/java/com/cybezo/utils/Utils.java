package com.cybezo.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Small helpers for times, sizes and files.
 */
public class Utils {

    /** A time of the service, in seconds since 1970, in milliseconds. */
    public static long convertTime(long seconds) {
        return seconds * 1000;
    }

    /**
     * Writes the bitmap to the path as a JPEG.
     *
     * @return whether it was written
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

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
