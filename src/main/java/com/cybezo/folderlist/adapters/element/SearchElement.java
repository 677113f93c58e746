package com.cybezo.folderlist.adapters.element;

/**
 * The search row at the top of a list, with its hint.
 */
public class SearchElement {

    public final String hint;

    public SearchElement(String hint) {
        this.hint = hint;
    }
}
