/*
 * Copies a checkbox change on an offline row into the delegate's multi-select presenter, marking
 * the item selected or not. It is attached only while that presenter is in select mode.
 */
package com.cybezo.folderlist.adapters.delegates;

import android.widget.CompoundButton;

import com.cybezo.model.transfer.OfflineItem;

class OfflineItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OfflineItem item;
    final OfflineItemDelegate delegate;

    OfflineItemCheckedListener(OfflineItemDelegate delegate, OfflineItem item) {
        this.delegate = delegate;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        delegate.multiSelectPresenter.setItemSelected(item, isChecked);
    }
}
