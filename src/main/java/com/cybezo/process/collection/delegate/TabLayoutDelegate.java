/*
 * Draws a row of tab titles from an Element; tapping a title stores its index, recolours the row
 * and calls onTabSelected, which is empty here. Each row is built with two equally wide, centred
 * text views, and the bind fills as many as Element.size() gives, which is two for any Element
 * made by its constructor. The selected index lives in the delegate, not in the item, so every row
 * this delegate binds shares it and it survives rebinding.
 */
package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.zju.R;

import java.io.Serializable;
import java.util.List;

/**
 * The tab row of a collection's originator: the titles of its two tabs, the tapped one in the
 * theme's colour; a tap goes to onTabSelected.
 */
public class TabLayoutDelegate extends ListAdapterDelegate<TabLayoutDelegate.Element> {

    private final Context context;
    /**
     * Starts at 0, so the first tab is coloured as selected until another is tapped.
     */
    private int selected;

    public TabLayoutDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Always two children, matching the two titles an Element holds; width 0 with weight 1
        // splits the row into halves.
        for (int i = 0; i < 2; i++) {
            TextView tab = (TextView) CollectionItemDelegate.textHolder(context, 15).itemView;
            tab.setGravity(Gravity.CENTER);
            row.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        Element element = (Element) item;
        final ViewGroup row = (ViewGroup) holder.itemView;
        // Side padding comes from the element in pixels; top and bottom are 0 because each tab
        // carries its own padding.
        row.setPadding(element.paddingLeft, 0, element.paddingRight, 0);
        for (int i = 0; i < element.size(); i++) {
            // A final copy of i is needed for the listener, since the loop variable itself cannot
            // be captured.
            final int index = i;
            TextView tab = (TextView) row.getChildAt(i);
            tab.setText(element.titles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    // Recolouring before the callback means the row already shows the new choice
                    // when onTabSelected runs.
                    color(row);
                    onTabSelected(index);
                }
            });
        }
        // Colouring on each bind applies the stored selection to a row just created or recycled.
        color(row);
    }

    private void color(ViewGroup row) {
        // Loops over the row's children rather than the titles, so every view in the row gets a
        // colour.
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(ContextCompat.getColor(context, i == selected ? R.color.color_9 : R.color.color_1));
        }
    }

    /** A tab was tapped: 0 the first, 1 the second. */
    public void onTabSelected(int index) {
    }

    /** The titles of the tabs, and the row's side padding (px). */
    public static class Element implements Serializable {
        public final String[] titles;
        public int paddingLeft;
        public int paddingRight;

        /**
         * Always two titles; both paddings start at 0 until set with the chained setters, e.g. new
         * Element(a, b).paddingLeft(24).paddingRight(24).
         */
        public Element(String first, String second) {
            titles = new String[]{first, second};
        }

        /**
         * Returns this so the setters can be chained.
         */
        public Element paddingLeft(int padding) {
            paddingLeft = padding;
            return this;
        }

        public Element paddingRight(int padding) {
            paddingRight = padding;
            return this;
        }

        /** How many tabs there are. */
        public int size() {
            return titles.length;
        }
    }
}
