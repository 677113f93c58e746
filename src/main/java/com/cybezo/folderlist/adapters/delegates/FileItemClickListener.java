/*
 * Handles a plain tap on a file row outside multi-select. It asks the delegate for its item click
 * listener when the tap happens, not at bind time, and does nothing if none is set.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.model.item.BaseItem;

class FileItemClickListener implements View.OnClickListener {
    final FileItemDelegate delegate;
    final BaseItem item;
    final int position;

    FileItemClickListener(FileItemDelegate delegate, BaseItem item, int position) {
        this.delegate = delegate;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ItemClickListener<BaseItem> itemClickListener = delegate.getItemClickListener();
        if (itemClickListener != null)
            itemClickListener.onItemClick(v, item, position);
    }
}
