package com.cybezo.opencv;

import android.content.Context;

import org.opencv.osgi.OpenCVNativeLoader;

/**
 * The document scan module: its settings for one scanning page, and the loading of OpenCV's JNI
 * library, which every OpenCV call needs.
 */
public class DocumentScan {

    /** The most pages one scan may hold. */
    public static int MAX_COUNT;
    /** The folder that the pages and the PDF of a scan are written under. */
    public static String outputPath;
    static ResReplacement resReplacement;

    /**
     * Sets the module up for a scanning page: where the scan is written, how many pages it may
     * hold and the texts that the screens show. The context is the scanning page.
     */
    public static void start(Context context, String outputPath, int maxCount, ResReplacement replacement) {
        loadLibrary();
        DocumentScan.outputPath = outputPath;
        MAX_COUNT = maxCount;
        resReplacement = replacement;
    }

    /**
     * Loads OpenCV's JNI library through OpenCV's own loader class, so the library belongs to the
     * class loader of OpenCV's classes. A later call finds it loaded and does nothing.
     */
    public static void loadLibrary() {
        new OpenCVNativeLoader().init();
    }
}
