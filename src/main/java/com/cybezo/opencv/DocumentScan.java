package com.cybezo.opencv;

import org.opencv.core.Core;

/**
 * The document scan module. It alone loads OpenCV's JNI library, which every OpenCV call needs.
 */
public class DocumentScan {

    /**
     * Loads OpenCV's JNI library. A later call finds it loaded and does nothing.
     */
    public static void loadLibrary() {
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
    }
}
