/*
 * Lists one thumbnail ImageView per page of the held MuPDFCore, sized by setImageLayout, which
 * only affects views created afterwards; PdfPreviewBitmapManager fills each image on bind, a click
 * reports the holder's current position, and releaseSource empties the list.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.decoder.thumb.PdfPreviewBitmapManager;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

/**
 * Stand-in for the MuPDF-based list of page thumbnails (the MuPDF library is not served): one
 * image of the set size per page, filled by the app's PdfPreviewBitmapManager; a click reports
 * the page's position.
 */
public class PDFPreviewPagerAdapter extends RecyclerView.Adapter<PreviewItemViewHolder> {
    private final Context context;
    private MuPDFCore core;
    private int imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int imageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private PreviewItemViewHolder.OnItemClickListener itemClickListener;

    public PDFPreviewPagerAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    public void setImageLayout(int height, int width) {
        imageHeight = height;
        imageWidth = width;
    }

    public void setItemClickListener(PreviewItemViewHolder.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public PreviewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(imageWidth, imageHeight));
        final PreviewItemViewHolder holder = new PreviewItemViewHolder(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PreviewItemViewHolder holder, int position) {
        PdfPreviewBitmapManager.getInstance(context, core).loadThumb(holder.imageView, position);
    }

    @Override
    public int getItemCount() {
        return core != null ? core.countPages() : 0;
    }

    /**
     * Lets go of the document: the list is empty from now on.
     */
    public void releaseSource() {
        core = null;
        notifyDataSetChanged();
    }
}
