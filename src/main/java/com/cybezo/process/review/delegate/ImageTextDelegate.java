/*
 * Draws an Element as a full-width text row with an image on its left, vertically centred with the
 * text. The image, text, colour and size all come from the element, so one delegate serves rows
 * that look different; taps go to the listener passed to setItemClickListener.
 */
package com.cybezo.process.review.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

/**
 * A row of an image and a text, such as "add files"; a tap goes to the item click listener.
 */
public class ImageTextDelegate extends ListAdapterDelegate<ImageTextDelegate.Element> {

    private final Context context;

    public ImageTextDelegate(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener<Element> listener) {
        setOnItemClickListener(listener);
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView text = new TextView(context);
        // 15 dp in pixels, used both as the row's padding and as the gap between image and text.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setCompoundDrawablePadding(padding);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        Element element = (Element) item;
        TextView text = (TextView) holder.itemView;
        // The image goes on the left; 0 for the other sides means no image there.
        text.setCompoundDrawablesWithIntrinsicBounds(element.drawableRes, 0, 0, 0);
        text.setText(element.text);
        // color is a colour value, not a resource id; size is read as sp.
        text.setTextColor(element.color);
        // Size is set on every bind, because a recycled row can come from an element with another
        // size.
        text.setTextSize(element.size);
    }

    /** The image, the text, its colour and size (sp). */
    public static class Element implements Serializable {
        final int drawableRes;
        final String text;
        final int color;
        final float size;

        public Element(int drawableRes, String text, int color, float size) {
            this.drawableRes = drawableRes;
            this.text = text;
            this.color = color;
            this.size = size;
        }
    }
}
