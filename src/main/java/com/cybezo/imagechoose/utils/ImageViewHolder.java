/*
 * Inflates one cell and tags the cell with its holder, so a recycled cell leads back to it. It
 * keeps the child views it finds by id, and shows image files scaled down to about the image
 * view's height.
 */
package com.cybezo.imagechoose.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The views of one cell, found once, and its image loaded from a file.
 */
public class ImageViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ImageViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // Only the first lookup of an id walks the cell's view tree; the found view is kept
            // for later calls.
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /** Shows the image file, read at about the cell's height to spare memory. */
    public void setImagePath(int viewId, String path) {
        ImageView imageView = (ImageView) getView(viewId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the file's width and height into outWidth and outHeight,
        // without making a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int target = Math.max(imageView.getLayoutParams().height, 1);
        // The shorter side is divided by the target height: a 3000x4000 image in a view 200 pixels
        // tall gives 15. The outer max keeps the value at least 1, and the earlier max keeps a
        // zero or negative layout height from dividing by zero.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / target);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
