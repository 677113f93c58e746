/*
 * Handles a long-press on an offline row by toggling the delegate's select mode; when that
 * switches it on, the pressed item becomes selected. The press is consumed by returning true
 * whether or not a presenter is set.
 */
package com.cybezo.folderlist.adapters.delegates;

import android.view.View;

import com.cybezo.model.transfer.OfflineItem;

class OfflineItemLongClickListener implements View.OnLongClickListener {
    final OfflineItem item;
    final OfflineItemDelegate delegate;

    OfflineItemLongClickListener(OfflineItemDelegate delegate, OfflineItem item) {
        this.delegate = delegate;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        if (delegate.multiSelectPresenter != null) {
            delegate.multiSelectPresenter.toggleSelectMode();
            if (delegate.multiSelectPresenter.isSelectMode())
                delegate.multiSelectPresenter.setItemSelected(item, true);
        }
        return true;
    }
}
