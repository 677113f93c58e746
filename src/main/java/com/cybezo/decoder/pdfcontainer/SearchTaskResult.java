/*
 * Keeps one static search hit, a page index and its highlight boxes, which the reader applies when
 * setting up pages and clears when the page changes.
 */
package com.cybezo.decoder.pdfcontainer;

import android.graphics.RectF;

class SearchTaskResult {
    public int page;
    RectF[] boxes;
    private static SearchTaskResult current;

    public static SearchTaskResult getCurrent() {
        return current;
    }

    public static void setCurrent(SearchTaskResult current) {
        SearchTaskResult.current = current;
    }
}
