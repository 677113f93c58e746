package com.cybezo.model.searchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search for a keyword as one list, a single page unless told otherwise.
 */
public class SimpleSearchResult<T> implements ISearchResult {

    private final List<T> results = new ArrayList<>();
    private int pageNumber = 1;
    private int pageCount = 1;

    public SimpleSearchResult(String keyword, List<? extends T> results) {
        if (results != null) {
            this.results.addAll(results);
        }
    }

    /** The departments found above the items found. */
    public SimpleSearchResult(String keyword, List<? extends T> departments, List<? extends T> items) {
        this(keyword, departments);
        if (items != null) {
            results.addAll(items);
        }
    }

    @Override
    public List<T> getResultList() {
        return results;
    }

    public int getCount() {
        return results.size();
    }

    @Override
    public int pageNumber() {
        return pageNumber;
    }

    @Override
    public int pageCount() {
        return pageCount;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
