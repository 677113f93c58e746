/*
 * Keeps decoded bitmaps in a shared in-memory LRU cache.
 */
package com.cybezo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The bitmaps that the app keeps in memory.
 */
public class BitmapHelper {

    /**
     * Capacity is counted in bytes, 8 MiB: two 1000×1000 ARGB_8888 bitmaps of 4,000,000 bytes each
     * fit, and a third evicts the least recently used.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public static void clearCache(Context context) {
        memoryCache.evictAll();
    }
}
