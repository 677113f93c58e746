package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android-only org.opencv.android.Utils, which the desktop Java binding from
 * Debian lacks: matToBitmap, the one member called, done in Java over the Mat's bytes.
 */
public class Utils {

    /**
     * Copies an 8-bit gray (CV_8UC1), RGB (CV_8UC3) or RGBA (CV_8UC4) mat into a bitmap of the same
     * size (ARGB_8888 or RGB_565).
     */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)
                || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("an 8-bit mat of 1, 3 or 4 channels and a bitmap of its size are needed");
        }
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int offset = i * channels;
            int red = data[offset] & 0xff;
            int green = channels == 1 ? red : data[offset + 1] & 0xff;
            int blue = channels == 1 ? red : data[offset + 2] & 0xff;
            int alpha = channels == 4 ? data[offset + 3] & 0xff : 0xff;
            pixels[i] = Color.argb(alpha, red, green, blue);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
