/*
 * Sends a tap on an offline row's "more" button to the delegate's item click listener, read at
 * click time, with the offline item and its bound position.
 */
package com.cybezo.folderlist.adapters.delegates;

import android.view.View;

import com.cybezo.model.transfer.OfflineItem;

class OfflineItemClickListener implements View.OnClickListener {
    final OfflineItem item;
    final int position;
    final OfflineItemDelegate delegate;

    OfflineItemClickListener(OfflineItemDelegate delegate, OfflineItem item, int position) {
        this.delegate = delegate;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        delegate.itemClickListener.onItemClick(v, item, position);
    }
}
