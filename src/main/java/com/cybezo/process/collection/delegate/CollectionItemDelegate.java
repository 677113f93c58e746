/*
 * Draws one row per CollectionItem as a single TextView with the item's name, struck through when
 * the item is deleted. The static textHolder builds the padded text row that every delegate in
 * this package reuses with its own text size. When constructed with indent, rows get a wider left
 * padding so they sit under an actor's row.
 */
package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.model.process.CollectionItem;

import java.util.List;

/**
 * A file of a collection: its name, struck through once it is deleted; indented under its actor
 * when indent.
 */
public class CollectionItemDelegate extends ListAdapterDelegate<CollectionItem> {

    private final Context context;
    private final boolean indent;

    public CollectionItemDelegate(Context context, boolean indent) {
        this.context = context;
        this.indent = indent;
    }

    /** A holder of one line of text of this size (sp), the row of the collection's delegates. */
    static RecyclerView.ViewHolder textHolder(Context context, int size) {
        TextView text = new TextView(context);
        // 15 dp turned to pixels and truncated: at density 1.5 this is 22 px on each side.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(size);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    protected Class getItemClass() {
        return CollectionItem.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder holder = textHolder(context, 15);
        // Tripled left padding, e.g. 15 dp becomes 45 dp (90 px at density 2), and the right
        // padding drops to 0. Done once at creation, since indent is fixed for the delegate.
        if (indent) {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft() * 3, holder.itemView.getPaddingTop(), 0, holder.itemView.getPaddingBottom());
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        CollectionItem collectionItem = (CollectionItem) item;
        TextView text = (TextView) holder.itemView;
        text.setText(collectionItem.item.name);
        boolean deleted = collectionItem.item.is_deleted;
        // The flag is both set and cleared, because a recycled row keeps the paint flags of the
        // item it showed before.
        text.setPaintFlags(deleted ? text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : text.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
