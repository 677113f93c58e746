package com.cybezo.search;

/**
 * A page that searches for what the user typed.
 */
public interface ISearchPageInterface {

    void search(String query);
}
