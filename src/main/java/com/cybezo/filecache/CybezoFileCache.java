package com.cybezo.filecache;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its cached files.
 */
public class CybezoFileCache {

    /** The external cache folder, which other apps can read, or the internal one without it. */
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
