/*
 * Cancels one in-progress upload when the cancel button in its row is tapped, by calling onCancel
 * on the record captured at bind time.
 */
package com.cybezo.folderlist.adapters.delegates;

import android.view.View;

import com.cybezo.model.transfer.UploadRecord;

class FileUploadCancelListener implements View.OnClickListener {
    final UploadRecord record;
    final FileUploadViewHolder holder;

    FileUploadCancelListener(FileUploadViewHolder holder, UploadRecord record) {
        this.holder = holder;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        record.onCancel();
    }
}
