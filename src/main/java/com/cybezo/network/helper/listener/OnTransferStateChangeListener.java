package com.cybezo.network.helper.listener;

import com.cybezo.model.item.FileBasicItem;

/**
 * Hears the transfers of a transfer helper; a listener takes the calls it needs.
 */
public interface OnTransferStateChangeListener<T> {

    /** The counts of the helper's transfers: all of them, finished, failed and waiting. */
    default void onTransferCountChanged(int totalCount, int successCount, int failCount, int waitingCount) {
    }

    default void onItemStateChanged(FileBasicItem item) {
    }

    /** A transfer's state or progress changed; ext is the helper that tells it, param is unused. */
    default void onStateChanged(T entity, Object param, Object ext) {
    }
}
