/*
 * Builds the list row shown for an empty state as a vertical column with two TextViews. Binding
 * copies the Element's texts and sizes into them, and hides the second one when it has no text.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

/**
 * The row of an empty list: a text and, when given, a smaller text under it.
 */
public class VerticalEmptyDelegate extends ListAdapterDelegate<VerticalEmptyDelegate.Element> {

    private final Context context;

    public VerticalEmptyDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The column is made in code, and binding finds the texts by child index, so addView order
        // matters: index 0 is content and index 1 is subContent.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // 40 dp of top and bottom padding. At density 3.0 that is 120 px.
        int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
        column.setPadding(0, padding, 0, padding);
        column.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(new TextView(context));
        column.addView(new TextView(context));
        return new RecyclerView.ViewHolder(column) {
        };
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        Element element = (Element) item;
        ViewGroup column = (ViewGroup) holder.itemView;
        TextView content = (TextView) column.getChildAt(0);
        TextView subContent = (TextView) column.getChildAt(1);
        content.setText(element.content);
        // setTextSize(float) takes sp, so the default 16 gives 16 sp.
        content.setTextSize(element.contentSize);
        subContent.setText(element.subContent);
        subContent.setTextSize(element.subContentSize);
        // Both a null and an empty subContent hide the second line with GONE, so it also takes up
        // no space.
        subContent.setVisibility(TextUtils.isEmpty(element.subContent) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** The texts of the row and their sizes (sp). */
    public static class Element implements Serializable {
        String content;
        String subContent;
        /**
         * These defaults, 16 and 12, apply until the setters change them.
         */
        int contentSize = 16;
        int subContentSize = 12;

        public Element(String content) {
            this.content = content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSubContent(String subContent) {
            this.subContent = subContent;
        }

        public void setContentSize(int contentSize) {
            this.contentSize = contentSize;
        }

        public void setSuContentSize(int subContentSize) {
            this.subContentSize = subContentSize;
        }
    }
}
