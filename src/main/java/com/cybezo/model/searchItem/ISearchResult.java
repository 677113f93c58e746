package com.cybezo.model.searchItem;

import java.util.List;

/**
 * The results of a search.
 */
public interface ISearchResult {

    List<?> getItems();
}
