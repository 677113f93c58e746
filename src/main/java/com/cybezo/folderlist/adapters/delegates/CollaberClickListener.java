/*
 * Forwards a tap on one collaborator row to the owning CollaberItemDelegate's onItemClick,
 * together with the collaborator and the adapter position captured when the row was bound.
 */
package com.cybezo.folderlist.adapters.delegates;

import android.view.View;

import com.cybezo.model.user.Collaber;

class CollaberClickListener implements View.OnClickListener {
    final CollaberItemDelegate delegate;
    final Collaber collaber;
    final int position;

    CollaberClickListener(CollaberItemDelegate delegate, Collaber collaber, int position) {
        this.delegate = delegate;
        this.collaber = collaber;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        delegate.onItemClick(v, collaber, position);
    }
}
