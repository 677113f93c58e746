package com.cybezo.decoder.imageContainer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.PreviewCallback;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;

/**
 * Shows an image file, whole, on black; a tap goes to the host as a tap on the page.
 */
public class ImageDecoderFragment extends Previewable {

    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewListener != null) {
                    previewListener.onSingleTap(v);
                }
            }
        });
        return imageView;
    }

    /** False when the file is not an image that can be read. */
    @Override
    public boolean openDocument(PreviewParams params, PreviewCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(params.getPath());
        imageView.setImageBitmap(bitmap);
        return bitmap != null;
    }

    @Override
    public int getPageCount() {
        return 1;
    }
}
