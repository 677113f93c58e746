package com.cybezo.search;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.SearchElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of results under an optional search row.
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
}
