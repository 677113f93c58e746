/*
 * Turns a page count into a row of evenly spaced thumbnails with a larger frame over the selected
 * page, and turns touches along the row into page indices. setThumbImageCount and size changes
 * rebuild the row, handing the new views to the RequestThumbPageLoad. Touches report previews
 * while the page under the finger changes, and a stop when the finger lifts.
 */
package com.cybezo.decoder.thumb.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A strip of page thumbnails used as a seek bar: as many thumbnails as fit, spread evenly over
 * the document, and a larger framed one over the selected page. Dragging along the strip moves
 * the selection to the page under the finger; lifting the finger picks it.
 */
public class ThumbTouchView extends FrameLayout {
    private final ImageView selectionView;
    private final int padding;
    private int pageSize;
    private int selection;
    private boolean cancelled;
    private RequestThumbPageLoad requestThumbPageLoad;
    private OnSeekChangeListener onSeekChangeListener;

    public ThumbTouchView(Context context) {
        super(context);
        // This is four density-independent pixels. Thumbnails are inset twice this from the top
        // and bottom, the selection frame once, and the frame's white border is half of it.
        padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        selectionView = new ImageView(context);
        selectionView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        selectionView.setBackgroundColor(Color.WHITE);
        selectionView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * A cancelled strip asks for no more thumbnails.
     */
    public void setCancel(boolean cancel) {
        cancelled = cancel;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setRequestThumbPageLoad(RequestThumbPageLoad requestThumbPageLoad) {
        this.requestThumbPageLoad = requestThumbPageLoad;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }

    public void setThumbImageCount(int count) {
        pageSize = count;
        // Keeps the selection inside the new range; a count of 0 leaves it at 0.
        selection = Math.min(selection, Math.max(0, count - 1));
        buildThumbs();
    }

    public void setSelection(int page) {
        if (page < 0 || page >= pageSize) {
            return;
        }
        selection = page;
        placeSelection();
        if (requestThumbPageLoad != null && !cancelled) {
            // The frame is cleared first, so the old page does not show while the new one loads.
            requestThumbPageLoad.resetThumb(page, selectionView);
            requestThumbPageLoad.loadPage(page, selectionView);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // The rebuild is posted to run after the layout pass that reported the size, not
            // inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    buildThumbs();
                }
            });
        }
    }

    /**
     * One thumbnail per slot that fits the width, each showing the page at its share of the
     * document, and the selection over them.
     */
    private void buildThumbs() {
        // This also removes the selection frame, which is added back below; only then does it get
        // the layout params that placeSelection needs.
        removeAllViews();
        int thumbHeight = getHeight() - 4 * padding;
        if (pageSize == 0 || thumbHeight <= 0) {
            return;
        }
        int thumbWidth = thumbHeight * 3 / 4;
        // With padding 8, height 96 and width 500, thumbnails are 64 by 48, and (500-16)/56 gives
        // 8 slots. The slot count is never more than the pages and never fewer than one.
        int slots = Math.max(1, Math.min(pageSize, (getWidth() - 2 * padding) / (thumbWidth + padding)));
        ArrayList<Integer> pages = new ArrayList<>();
        ArrayList<ImageView> views = new ArrayList<>();
        for (int i = 0; i < slots; i++) {
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams params = new LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER_VERTICAL | Gravity.START);
            params.leftMargin = offset(i, slots, thumbWidth);
            addView(thumb, params);
            // Spreads the slots from the first page to the last: 20 pages in 8 slots show pages 0,
            // 2, 5, 8, 10, 13, 16 and 19.
            pages.add(slots == 1 ? 0 : i * (pageSize - 1) / (slots - 1));
            views.add(thumb);
        }
        int selectionHeight = getHeight() - 2 * padding;
        addView(selectionView, new LayoutParams(selectionHeight * 3 / 4, selectionHeight, Gravity.CENTER_VERTICAL | Gravity.START));
        if (requestThumbPageLoad != null && !cancelled) {
            requestThumbPageLoad.loadPages(pages, views);
        }
        setSelection(selection);
    }

    /**
     * The left edge of item i of count, items of the given width spread from edge to edge.
     */
    private int offset(int i, int count, int width) {
        // The first item starts at padding and the last ends at width minus padding: 8 items 48
        // wide in 500 put item 7 at 8 + 436 = 444.
        return padding + (count <= 1 ? 0 : i * (getWidth() - 2 * padding - width) / (count - 1));
    }

    private void placeSelection() {
        LayoutParams params = (LayoutParams) selectionView.getLayoutParams();
        if (params != null) {
            // The frame moves over all pages, not over the slots, so it can stand between two
            // thumbnails.
            params.leftMargin = offset(selection, pageSize, params.width);
            selectionView.setLayoutParams(params);
        }
    }

    /**
     * The page under x.
     */
    private int pageAt(float x) {
        // With padding 8 and width 500, x = 250 over 20 pages gives 242 * 20 / 484 = 10. Positions
        // beyond either edge are clamped to the first or last page.
        int page = (int) ((x - padding) * pageSize / Math.max(1, getWidth() - 2 * padding));
        return Math.max(0, Math.min(pageSize - 1, page));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageSize == 0) {
            return false;
        }
        int page = pageAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of page reloads the frame and reports a preview, so moving within
                // one page does no work.
                if (page != selection) {
                    setSelection(page);
                    if (onSeekChangeListener != null) {
                        onSeekChangeListener.onSeekPreview(page, selectionView);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                setSelection(page);
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onSeekStop(page, selectionView);
                }
                return true;
            default:
                // Other actions, ACTION_CANCEL among them, are consumed without reporting a stop,
                // so the frame stays where the last move left it.
                return true;
        }
    }
}
