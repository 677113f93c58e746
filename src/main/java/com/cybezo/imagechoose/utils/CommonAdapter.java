/*
 * Feeds a list or grid from a list of items, inflating each cell from one layout and reusing
 * recycled cells. getView takes the recycled cell's holder from its tag, or makes a new holder
 * that tags its own cell, then lets the subclass fill it through bindItem. Replacing the list with
 * setItems redraws the view.
 */
package com.cybezo.imagechoose.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list or grid adapter whose cells are made from one layout and bound item by item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int layoutId;
    private List<T> items;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the view asks for no rows of it.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = getViewHolder(position, convertView, parent);
        bindItem(holder, getItem(position));
        return holder.getConvertView();
    }

    /** The holder of the recycled cell, or of a new one. */
    protected ImageViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // The cast relies on the tag that the ImageViewHolder constructor put on each cell it
        // inflated.
        return convertView == null ? new ImageViewHolder(context, parent, layoutId) : (ImageViewHolder) convertView.getTag();
    }

    public abstract void bindItem(ImageViewHolder holder, T item);
}
