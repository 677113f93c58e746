package com.cybezo.baseutils;

import android.content.Context;

/**
 * The app's assets.
 */
public class AssetUtils {

    /**
     * @return the path of the named asset, for AssetManager.open; the assets lie in its root
     */
    public static String getAssetPath(Context context, String name) {
        return name;
    }
}
