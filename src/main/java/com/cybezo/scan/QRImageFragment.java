/*
 * Encodes the "url" argument as a QR code with ZXing and shows it in an image view. encode turns
 * ZXing's bit matrix into an ARGB bitmap one pixel at a time, black for set modules and white for
 * the rest.
 */
package com.cybezo.scan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the "url" argument as a QR code.
 */
public class QRImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getContext());
        // Converts 200 density-independent pixels to pixels; for example, a density of 2.0 gives a
        // 400 by 400 code.
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        try {
            // When encoding throws, the image view is returned without a bitmap instead of the
            // page failing.
            image.setImageBitmap(encode(getArguments().getString("url"), size));
        } catch (WriterException e) {
            // a text that no QR code holds shows no image
        }
        return image;
    }

    /** The text as a size by size QR code, black on white. */
    static Bitmap encode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // The array is row-major: pixel (x, y) sits at y * size + x, the layout that setPixels
        // reads with a stride of size.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // matrix.get takes the column first, then the row.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
