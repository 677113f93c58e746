package com.cybezo.baseutils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cybezo.CybezoApplication;

import com.cybezo.zju.R;

import java.io.File;

/**
 * Loads the app's icons as bitmaps.
 */
public class ImageLoaderHelper {

    /** The drawable as a width by height bitmap; null when it cannot be read. */
    public static Bitmap loadIcon(Context context, int drawable, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The icon of a process (a collection or a review). */
    public static Bitmap loadProcessIcon(Context context, int width, int height) {
        return loadIcon(context, R.drawable.ic_process, width, height);
    }

    /**
     * Where the image cache keeps an item's preview image of this category for a file version: a
     * file URL in the app's cache.
     */
    public static String getCacheUrl(String versionKey, long itemId, String category) {
        File dir = new File(CybezoApplication.getInstance().getCacheDir(), "images");
        return Uri.fromFile(new File(dir, itemId + "_" + versionKey + "_" + category)).toString();
    }
}
