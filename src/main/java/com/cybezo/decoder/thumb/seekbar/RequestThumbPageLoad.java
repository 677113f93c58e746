package com.cybezo.decoder.thumb.seekbar;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Fills the thumbnail strip's image views with page thumbnails.
 */
public interface RequestThumbPageLoad {

    /**
     * Clears a view that is about to show another page.
     */
    void resetThumb(int page, ImageView imageView);

    /**
     * Loads pages.get(i) into views.get(i).
     */
    void loadPages(ArrayList<Integer> pages, ArrayList<ImageView> views);

    void loadPage(int position, ImageView imageView);
}
