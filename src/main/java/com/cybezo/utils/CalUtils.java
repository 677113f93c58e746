package com.cybezo.utils;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes bytes as text and back (Base64), for values kept in text files; list helpers.
 */
public class CalUtils {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /** The elements of first that second holds too, in first's order. */
    public static <T> List<T> intersection(List<T> first, List<T> second) {
        List<T> result = new ArrayList<>();
        for (T element : first) {
            if (second.contains(element)) {
                result.add(element);
            }
        }
        return result;
    }

    public static long[] toPrimitive(Long[] values) {
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }
}
