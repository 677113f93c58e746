package com.cybezo.model.searchItem;

import java.util.List;

/**
 * The results of a search for a keyword, in one list.
 */
public class SimpleSearchResult<T> implements ISearchResult {

    private final List<T> items;

    public SimpleSearchResult(String keyword, List<T> items) {
        this.items = items;
    }

    @Override
    public List<T> getItems() {
        return items;
    }
}
