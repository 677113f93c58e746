/*
 * Holds at most three page views, the displayed page and its neighbours, and turns gestures into
 * page changes, zoom and pan. setDisplayedViewIndex recycles views that fall out of range through
 * spare, resets every child's scale and offset, then calls the hooks in order: onMoveOffChild and
 * onUnsettle for the old page, onMoveToChild and onSettle for the new one. Zoom is kept in scale
 * between 1 and 5; drags pan only while zoomed, and flings turn pages only when not zoomed.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for MuPDF's reader view (the MuPDF library is not served): a plain FrameLayout holding
 * a PageView per child for the displayed page and its two neighbours (kept hidden, drawn ahead).
 * A horizontal fling turns the page, a pinch zooms the displayed page and a drag pans it while
 * zoomed. Subclasses hear of each step through the protected hooks.
 */
public class MuPDFReaderView extends FrameLayout
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final SparseArray<View> children = new SparseArray<>();
    private final ArrayList<View> spare = new ArrayList<>();
    private MuPDFPageAdapter adapter;
    private int current;
    private float scale = 1;

    public MuPDFReaderView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public void setAdapter(MuPDFPageAdapter adapter) {
        this.adapter = adapter;
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    /**
     * Shows page i; an index outside the document is ignored.
     */
    public void setDisplayedViewIndex(int i) {
        if (adapter == null || i < 0 || i >= adapter.getCount()) {
            return;
        }
        View old = children.get(current);
        if (old != null && i != current) {
            onMoveOffChild(current);
            onUnsettle(old);
        }
        current = i;
        scale = 1;
        for (int k = children.size() - 1; k >= 0; k--) {
            int page = children.keyAt(k);
            if (page < i - 1 || page > i + 1) {
                View v = children.valueAt(k);
                removeView(v);
                spare.add(v);
                children.removeAt(k);
            }
        }
        for (int page = i - 1; page <= i + 1; page++) {
            if (page >= 0 && page < adapter.getCount() && children.get(page) == null) {
                View v = adapter.getView(page, spare.isEmpty() ? null : spare.remove(0), this);
                children.put(page, v);
                addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                onChildSetup(page, v);
            } else if (page == i) {
                // a page drawn ahead is bound again, so that the adapter tells when it shows
                adapter.getView(page, children.get(page), this);
            }
        }
        for (int k = 0; k < children.size(); k++) {
            View v = children.valueAt(k);
            v.setVisibility(children.keyAt(k) == i ? VISIBLE : INVISIBLE);
            v.setScaleX(1);
            v.setScaleY(1);
            v.setTranslationX(0);
            v.setTranslationY(0);
        }
        onMoveToChild(i);
        onSettle(children.get(i));
    }

    /**
     * The child showing page i, or null when it is not held.
     */
    public View getView(int i) {
        return children.get(i);
    }

    /**
     * Sets every held child up again.
     */
    public void resetupChildren() {
        for (int k = 0; k < children.size(); k++) {
            onChildSetup(children.keyAt(k), children.valueAt(k));
        }
    }

    public void moveToNext() {
        setDisplayedViewIndex(current + 1);
    }

    public void moveToPrevious() {
        setDisplayedViewIndex(current - 1);
    }

    protected void onChildSetup(int i, View v) {
    }

    protected void onDocMotion() {
    }

    protected void onMoveOffChild(int i) {
    }

    protected void onMoveToChild(int i) {
    }

    protected void onSettle(View v) {
    }

    protected void onUnsettle(View v) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View v = children.get(current);
        if (v != null && scale > 1 && !scaleGestureDetector.isInProgress()) {
            v.setTranslationX(v.getTranslationX() - distanceX);
            v.setTranslationY(v.getTranslationY() - distanceY);
            onDocMotion();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The page changes at once here, while MuPDF's ReaderView, an AdapterView, slides the next
        // page onto the screen with a scroll animation.
        if (scale <= 1 && Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                moveToNext();
            } else {
                moveToPrevious();
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        View v = children.get(current);
        if (v != null) {
            scale = Math.max(1, Math.min(5, scale * detector.getScaleFactor()));
            v.setScaleX(scale);
            v.setScaleY(scale);
            onDocMotion();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
