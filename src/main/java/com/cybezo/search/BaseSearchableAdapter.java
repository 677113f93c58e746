package com.cybezo.search;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.SearchElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of results under an optional search row, each kind of row shown by its delegate.
 */
public class BaseSearchableAdapter<T> extends ListDelegationAdapter<Object> {

    private SearchElement searchElement;

    public BaseSearchableAdapter(Context context) {
    }

    /** The search row shown above the data. */
    public void setSearchElement(SearchElement searchElement) {
        this.searchElement = searchElement;
    }

    /** Shows the data (none for null) under the search row. */
    public void setDataList(List<? extends T> data) {
        List<Object> rows = new ArrayList<>();
        if (searchElement != null) {
            rows.add(searchElement);
        }
        if (data != null) {
            rows.addAll(data);
        }
        setItems(rows);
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
