package com.cybezo.search.common;

import com.cybezo.model.searchItem.ISearchResult;

/**
 * Runs a search page's searches: a local search answers at once from {@link #search}; otherwise
 * {@link #requestSearch} asks the server and hands its answer to {@link #showResult}.
 */
public abstract class BaseSearchCore {

    private int pageSize = 20;
    SearchBaseFragment page;

    /** Asks the server for a page of results; the answer goes to showResult on the main thread. */
    protected abstract void requestSearch(String keyword, int searchType, int searchPage);

    /** The local results for the keyword, or null when the search asks the server. */
    protected ISearchResult search(String keyword, int pageSize) {
        return null;
    }

    /** A search ended. */
    protected void onSearchComplete(boolean success, boolean isLocal) {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void startSearch(String keyword) {
        ISearchResult result = search(keyword, pageSize);
        if (result == null) {
            requestSearch(keyword, 0, 1);
        } else {
            page.showResult(result);
            onSearchComplete(true, true);
        }
    }

    /** Shows the results a remote search brought. */
    protected void showResult(ISearchResult result) {
        page.showResult(result);
        onSearchComplete(true, false);
    }
}
