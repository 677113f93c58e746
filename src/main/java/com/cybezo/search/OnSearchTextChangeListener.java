package com.cybezo.search;

/**
 * Told of the search input's text.
 */
public interface OnSearchTextChangeListener {

    /** @return whether the change was taken */
    boolean onTextChanged(String text);

    /** The search key of the keyboard was pressed. */
    boolean onSubmit(String text);
}
