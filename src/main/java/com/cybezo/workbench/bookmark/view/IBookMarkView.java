package com.cybezo.workbench.bookmark.view;

import com.cybezo.model.bookmark.IBookMarkBean;

/**
 * A page told when a thing became one of the user's common-use things, or no longer is.
 */
public interface IBookMarkView {

    void onBookmarkStateChanged(IBookMarkBean item, boolean value);
}
