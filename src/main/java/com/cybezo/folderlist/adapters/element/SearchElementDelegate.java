/*
 * Draws a SearchElement by inflating the search_element layout and putting the element's hint into
 * it.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.zju.R;

import java.util.List;

/**
 * Shows a {@link SearchElement} row; a tap on it goes to the item click listener.
 */
public class SearchElementDelegate extends ListAdapterDelegate<SearchElement> {

    private final Context context;

    public SearchElementDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return SearchElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The layout's root view must be a TextView, because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.search_element, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        ((TextView) holder.itemView).setText(((SearchElement) item).hint);
    }
}
