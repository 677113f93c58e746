/*
 * Handles a long-press on a file row by toggling the delegate's select mode; if that switched
 * select mode on, the pressed item becomes selected. It returns true in every case, so the press
 * is consumed even when no presenter is set.
 */
package com.cybezo.folderlist.adapters.delegates;

import android.view.View;

import com.cybezo.model.item.BaseItem;

class FileItemLongClickListener implements View.OnLongClickListener {
    final FileItemDelegate delegate;
    final BaseItem item;

    FileItemLongClickListener(FileItemDelegate delegate, BaseItem item) {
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
