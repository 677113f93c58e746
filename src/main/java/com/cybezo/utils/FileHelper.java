package com.cybezo.utils;

import com.cybezo.CybezoApplication;

import java.io.File;

/**
 * The app's cache files, kept in its cache folder.
 */
public class FileHelper {

    /** The bytes that the files in the cache folder take. */
    public static long getCacheSize() {
        return size(CybezoApplication.getInstance().getCacheDir());
    }

    /** Deletes every file and folder in the cache folder. */
    public static void clearCache() {
        File[] files = CybezoApplication.getInstance().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
