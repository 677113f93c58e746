package com.cybezo.model.searchItem;

import java.util.List;

/**
 * One page of a search's results.
 */
public interface ISearchResult {

    /** The rows found, in the order they show. */
    List<?> getResultList();

    int pageNumber();

    int pageCount();
}
