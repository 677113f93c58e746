/*
 * Wraps another RecyclerView adapter and, while loadManager.showLoading is set, appends one
 * loading-indicator row after its items. Earlier positions map one-to-one onto the wrapped
 * adapter, and each holder callback is routed by whether the holder is a LoadingDrawableHolder, so
 * the wrapped adapter only ever sees its own holders.
 */
package com.cybezo.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

  class LoadingRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final CustomLoadManager.RecyclerLoadManager loadManager;
        RecyclerView.Adapter wrappedAdapter;

        LoadingRowAdapter(CustomLoadManager.RecyclerLoadManager loadManager, RecyclerView.Adapter wrappedAdapter) {
            super();
            this.loadManager = loadManager;
            this.wrappedAdapter = wrappedAdapter;
        }

        @Override
        public int getItemCount() {
            // Read on every call, so flipping showLoading changes the count by one and the
            // RecyclerView must be told of that insert or removal.
            return wrappedAdapter.getItemCount() + (loadManager.showLoading ? 1 : 0);
        }

        @Override
        public long getItemId(int position) {
            // While shown, the loading row is always last and gets loadingItemId, which must not
            // equal an id the wrapped adapter returns when stable ids are used.
            return loadManager.showLoading && position == getItemCount() - 1 ? loadManager.loadingItemId : wrappedAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            // onCreateViewHolder builds a loading holder for any type 100, so the wrapped adapter
            // must not use that view type.
            return loadManager.showLoading && position == getItemCount() - 1 ? 100 : wrappedAdapter.getItemViewType(position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Starts or stops the indicator according to showLoading at bind time.
            if (holder instanceof CustomLoadManager.LoadingDrawableHolder) {
                if (loadManager.showLoading)
                    ((CustomLoadManager.LoadingDrawableHolder) holder).startLoading();
                else
                    ((CustomLoadManager.LoadingDrawableHolder) holder).stopLoading();
            } else {
                wrappedAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof CustomLoadManager.LoadingDrawableHolder) {
                // The base payload bind falls through to the two-argument bind above, so the
                // loading holder still starts or stops.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                wrappedAdapter.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 100) {
                // Each new loading holder replaces loadManager.loadingHolder, so the manager
                // refers to the latest one.
                loadManager.loadingHolder = new CustomLoadManager.LoadingDrawableHolder(loadManager.createLoadingDrawable(), loadManager.refreshLayout.getSchemeColors());
                return loadManager.loadingHolder;
            } else {
                // The wrapped adapter's public createViewHolder calls its onCreateViewHolder and
                // sets up the holder the way RecyclerView expects.
                return wrappedAdapter.createViewHolder(parent, viewType);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            if (holder instanceof CustomLoadManager.LoadingDrawableHolder) {
                return super.onFailedToRecycleView(holder);
            } else {
                return wrappedAdapter.onFailedToRecycleView(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof CustomLoadManager.LoadingDrawableHolder) {
                super.onViewAttachedToWindow(holder);
            } else {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof CustomLoadManager.LoadingDrawableHolder) {
                super.onViewDetachedFromWindow(holder);
            } else {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof CustomLoadManager.LoadingDrawableHolder) {
                super.onViewRecycled(holder);
            } else {
                wrappedAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            // Sharing the observer lets notify calls on the wrapped adapter reach the RecyclerView
            // directly; positions still agree because the loading row comes last.
            wrappedAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }
    }
