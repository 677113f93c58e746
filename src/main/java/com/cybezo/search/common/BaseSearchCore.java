package com.cybezo.search.common;

import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.network.NetworkException;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * The search of a {@link SearchBaseFragment}. A keyword is searched remotely (requestSearch, which
 * runs doSearch on a worker thread) or, when the fragment says so, locally (search); its rows show
 * in the fragment's list, later pages of a remote search under the earlier ones, and the hooks
 * hear how it went, on the main thread.
 */
public abstract class BaseSearchCore {

    SearchBaseFragment fragment;
    private int pageSize = 20;
    private String keyword;
    private SimpleSearchResult<Object> searchData;

    /** How many rows a local search may give. */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Searches for the keyword from its first page, in place of the search before. */
    public void startSearch(String keyword) {
        this.keyword = keyword;
        if (fragment.isRemoteSearch()) {
            requestSearch(keyword, 0, 1);
        } else {
            showResult(search(keyword, pageSize), true);
        }
    }

    /** Asks for the next page of the remote search. */
    void loadMore() {
        requestSearch(keyword, 0, searchData.pageNumber() + 1);
    }

    /**
     * Asks for a page of a remote search: doSearch runs on a worker thread, and what it found shows
     * on the main thread.
     *
     * @param searchType the kind of search; this build has one, 0
     */
    protected void requestSearch(final String keyword, int searchType, final int page) {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object doInBackground(ProcessParam param) {
                try {
                    return doSearch(keyword, page);
                } catch (NetworkException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(ProcessParam param, Object result) {
                fragment.refreshLayout.finishLoad();
                if (result instanceof NetworkException) {
                    onSearchFailed(keyword, page, (NetworkException) result);
                    onSearchFinished(false, false);
                } else {
                    showResult((ISearchResult) result, false);
                }
            }
        });
    }

    /** Shows the page's rows, under the rows shown before for a later page. */
    protected void showResult(ISearchResult result, boolean isSearch) {
        if (result.pageNumber() <= 1) {
            searchData = new SimpleSearchResult<>(keyword, result.getResultList());
        } else {
            searchData.getResultList().addAll(result.getResultList());
        }
        searchData.setPageNumber(result.pageNumber());
        searchData.setPageCount(result.pageCount());
        fragment.showResults(searchData);
        onSearchSuccess(keyword, result.pageNumber(), searchData.getCount());
        onSearchFinished(true, isSearch);
    }

    /** The rows of the search so far, all pages. */
    protected SimpleSearchResult<Object> getSearchData() {
        return searchData;
    }

    /** A page of the remote search for the keyword, on a worker thread; none by default. */
    protected ISearchResult doSearch(String keyword, int page) throws NetworkException {
        return new SimpleSearchResult<>(keyword, null);
    }

    /** The local search for the keyword, at most pageSize rows; none by default. */
    protected ISearchResult search(String keyword, int pageSize) {
        return new SimpleSearchResult<>(keyword, null);
    }

    /** A page came and shows; totalCount is the number of rows of all pages so far. */
    protected void onSearchSuccess(String keyword, int page, int totalCount) {
    }

    protected void onSearchFailed(String keyword, int page, NetworkException e) {
    }

    /**
     * The search is over.
     *
     * @param isSearch whether the local search (search) made the rows, rather than a request
     */
    protected void onSearchFinished(boolean succeed, boolean isSearch) {
    }
}
