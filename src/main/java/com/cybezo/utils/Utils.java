package com.cybezo.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers for times and files.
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
}
