package com.cybezo.search;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

/**
 * The adapter of a search's results, each kind of row shown by its delegate.
 */
public class BaseSearchableAdapter<T> extends ListDelegationAdapter<T> {

    /** The adapter of the page; its delegates take the page's context themselves. */
    public BaseSearchableAdapter(Context context) {
    }

    /** Puts this newer state of an item in the place of the equal one and redraws its row. */
    public void updateItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    /** Redraws the row of the item; nothing for an item not shown. */
    public void refreshItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }
}
