/*
 * The listeners of one kind of transfer are kept here and told in turn of each change.
 * notifyStateChanged tells every listener twice of the item, through onStateChanged with a null
 * second argument and then onItemStateChanged, and then counts the whole list of transfers and
 * reports the counts.
 */
package com.cybezo.network.helper;

import com.cybezo.model.item.FileBasicItem;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one kind of transfer, told of its counts and of its items' states.
 */
public class TransferHelper {

    /**
     * A copy-on-write list lets a listener add or remove itself while being notified, since each
     * loop walks a snapshot.
     */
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

    /** Tells the listeners of the item's new state, then the counts of the transfers by state. */
    @SuppressWarnings("unchecked")
    public void notifyStateChanged(FileBasicItem item, List<? extends FileBasicItem> transfers) {
        for (OnTransferStateChangeListener listener : listeners) {
            listener.onStateChanged(item, null, this);
            listener.onItemStateChanged(item);
        }
        notifyCounts(transfers);
    }

    /**
     * Each transfer counts once: as succeeded first, else as failed, else as waiting when started.
     * Any other state counts only in the total. For example, one succeeded, one failed and two
     * started transfers give 4, 1, 1 and 2.
     */
    void notifyCounts(List<? extends FileBasicItem> transfers) {
        int success = 0;
        int fail = 0;
        int waiting = 0;
        for (FileBasicItem transfer : transfers) {
            if (transfer.isSucceed()) {
                success++;
            } else if (transfer.isFault()) {
                fail++;
            } else if (transfer.getState() == FileBasicItem.State.start) {
                waiting++;
            }
        }
        notifyTransferCountChanged(transfers.size(), success, fail, waiting);
    }
}
