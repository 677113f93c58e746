/*
 * Holds the image view of one page thumbnail in a RecyclerView row, and declares the click
 * callback that reports a row's view and position.
 */
package com.cybezo.decoder.thumb;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/**
 * One page thumbnail in a list of pages.
 */
public class PreviewItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public PreviewItemViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
