/*
 * Adds a loading row to the end of a RecyclerView inside CustomRefreshLayout. RecyclerLoadManager
 * wraps the list's adapter in LoadingRowAdapter and listens to scrolling; when a downward scroll
 * shows the last row and the layout's requestLoad accepts, it sets showLoading and reports the new
 * row, and finishLoad later clears the flag and reports its removal. LoadingRowAdapter reads
 * showLoading to count and type the extra row and creates a LoadingDrawableHolder for it, which
 * pulses while showLoading is set. Wrapping happens only if the list already has an adapter when
 * the manager is built.
 */
package com.cybezo.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.CybezoApplication;

/**
 * The load-more part of {@link CustomRefreshLayout}.
 */
public class CustomLoadManager {

    /** Asked for more items when the list reached its end. */
    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Wraps the RecyclerView's adapter in {@link LoadingRowAdapter}, whose last row is the loading row
     * while {@link #showLoading} is set.
     */
    static class RecyclerLoadManager extends RecyclerView.OnScrollListener {
        final CustomRefreshLayout refreshLayout;
        /**
         * The id that LoadingRowAdapter.getItemId gives the loading row.
         */
        final long loadingItemId = Long.MIN_VALUE;
        boolean showLoading;
        LoadingDrawableHolder loadingHolder;
        private LoadingRowAdapter adapter;

        RecyclerLoadManager(CustomRefreshLayout refreshLayout, RecyclerView recyclerView) {
            this.refreshLayout = refreshLayout;
            if (recyclerView.getAdapter() != null) {
                adapter = new LoadingRowAdapter(this, recyclerView.getAdapter());
                recyclerView.setAdapter(adapter);
            }
            recyclerView.addOnScrollListener(this);
        }

        Drawable createLoadingDrawable() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setSize(48, 48);
            return drawable;
        }

        void setShowLoading(boolean show) {
            // Returning on an unchanged flag keeps each insert or remove notice matched to a real
            // change in the row count.
            if (adapter == null || showLoading == show) {
                return;
            }
            showLoading = show;
            // The wrapped count is the loading row's position: with 10 items the row is inserted
            // or removed at 10. The flag is set first, so on insert getItemCount already includes
            // the row.
            int position = adapter.wrappedAdapter.getItemCount();
            if (show) {
                adapter.notifyItemInserted(position);
            } else {
                adapter.notifyItemRemoved(position);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // requestLoad comes last, so the listener is asked only after the other checks pass,
            // and the !showLoading check keeps to one load at a time until finishLoad.
            if (!showLoading && dy > 0 && layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == adapter.getItemCount() - 1
                    && refreshLayout.requestLoad()) {
                setShowLoading(true);
            }
        }
    }

    /** The loading row: a dot in the scheme colours that pulses while loading. */
    static class LoadingDrawableHolder extends RecyclerView.ViewHolder {
        private final ObjectAnimator pulse;

        LoadingDrawableHolder(Drawable drawable, int[] colors) {
            super(new FrameLayout(CybezoApplication.getInstance()));
            // Only a GradientDrawable is tinted, with the first scheme colour;
            // createLoadingDrawable makes a 48 by 48 oval of that kind.
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(colors[0]);
            }
            ImageView dot = new ImageView(itemView.getContext());
            dot.setImageDrawable(drawable);
            ((FrameLayout) itemView).addView(dot, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Alpha runs from 1 to 0.2 over 600 ms and back, repeating until stopLoading cancels
            // it.
            pulse = ObjectAnimator.ofFloat(dot, "alpha", 1f, 0.2f);
            pulse.setDuration(600);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
        }

        void startLoading() {
            pulse.start();
        }

        void stopLoading() {
            pulse.cancel();
        }
    }
}
