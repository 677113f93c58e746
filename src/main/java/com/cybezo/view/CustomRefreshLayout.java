package com.cybezo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull to refresh, and, while load is enabled, load-more: a RecyclerView child scrolled to its end
 * shows a loading row under its items and asks the load listener for more.
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {

    private int[] schemeColors = {0xFF1E6FD9};
    private boolean loadEnable = true;
    private CustomLoadManager.RecyclerLoadManager loadManager;
    private CustomLoadManager.OnLoadListener onLoadListener;

    public CustomRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(schemeColors);
    }

    @Override
    public void setColorSchemeColors(int... colors) {
        super.setColorSchemeColors(colors);
        schemeColors = colors;
    }

    public int[] getSchemeColors() {
        return schemeColors;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    public void setOnLoadListener(CustomLoadManager.OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /** Hides the loading row once the asked items have come. */
    public void finishLoad() {
        if (loadManager != null) {
            loadManager.setShowLoading(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < getChildCount() && loadManager == null; i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                loadManager = new CustomLoadManager.RecyclerLoadManager(this, (RecyclerView) getChildAt(i));
            }
        }
    }

    /** Called by the load manager when the list reached its end. */
    boolean requestLoad() {
        if (!loadEnable || onLoadListener == null || isRefreshing()) {
            return false;
        }
        onLoadListener.onLoad();
        return true;
    }
}
