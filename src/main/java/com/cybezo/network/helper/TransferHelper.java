package com.cybezo.network.helper;

import com.cybezo.network.helper.listener.OnTransferStateChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one kind of transfer, told of its counts and of its items' states.
 */
public class TransferHelper {

    private final List<OnTransferStateChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(OnTransferStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnTransferStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyTransferCountChanged(int totalCount, int successCount, int failCount, int waitingCount) {
        for (OnTransferStateChangeListener listener : listeners) {
            listener.onTransferCountChanged(totalCount, successCount, failCount, waitingCount);
        }
    }
}
