/*
 * Reports a tap on the "more" button of a finished upload to the upload delegate's item click
 * listener. It passes the uploaded file item and the position captured at bind time.
 */
package com.cybezo.folderlist.adapters.delegates;

import android.view.View;

import com.cybezo.model.transfer.UploadRecord;

class FileUploadItemClickListener implements View.OnClickListener {
    final UploadRecord record;
    final int position;
    final FileUploadViewHolder holder;

    FileUploadItemClickListener(FileUploadViewHolder holder, UploadRecord record, int position) {
        this.holder = holder;
        this.record = record;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.delegate.itemClickListener.onItemClick(v, record.fileItem, position);
    }
}
