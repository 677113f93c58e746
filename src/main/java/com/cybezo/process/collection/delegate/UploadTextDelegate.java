/*
 * Draws one fixed 13 sp heading row with the my-uploads string for each Element in the list.
 * Element carries no data: its class alone lets the adapter route the row here, and the bind
 * ignores the item.
 */
package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.zju.R;

import java.io.Serializable;
import java.util.List;

/**
 * The heading over the files the user has uploaded.
 */
public class UploadTextDelegate extends ListAdapterDelegate<UploadTextDelegate.Element> {

    private final Context context;

    public UploadTextDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return CollectionItemDelegate.textHolder(context, 13);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        ((TextView) holder.itemView).setText(R.string.my_uploads);
    }

    /** The heading's row. */
    public static class Element implements Serializable {
    }
}
