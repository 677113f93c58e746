package com.cybezo.folderlist.offline;

import com.cybezo.model.transfer.OfflineItem;

/**
 * A page that shows files kept offline, told of their offline copies.
 */
public interface IOfflineEventView {

    /** The file's offline copy was asked for or its download updated. */
    void onOfflineItemUpdated(OfflineItem item);

    void onOfflineItemProgress(OfflineItem item, boolean isPreProgress);

    /** The offline copy changed state or was removed. */
    void onOfflineItemChanged(OfflineItem item);
}
