package com.cybezo.decoder.thumb.seekbar;

import android.view.View;

/**
 * Told where a drag along the thumbnail strip points.
 */
public interface OnSeekChangeListener {

    /**
     * The finger was lifted over the page index.
     */
    void onSeekStop(int index, View thumbView);

    /**
     * The finger moved over the page index.
     */
    void onSeekPreview(int index, View thumbView);
}
