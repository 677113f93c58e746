/*
 * Holds one upload row whose layout keeps a file-info view and an upload-progress view behind a
 * ViewSwitcher. bind shows one or the other according to the record's state and wires the matching
 * listener. Both sub-holders are built over the same itemView.
 */
package com.cybezo.folderlist.adapters.delegates;

import android.content.Context;
import android.view.View;
import android.widget.ViewSwitcher;

import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.transfer.holder.UploadTransportHolder;
import com.cybezo.zju.R;

class FileUploadViewHolder extends BaseItemHolder {
    final FileListUploadDelegate delegate;
    private ViewSwitcher switcher;
    private FileInfoHolder fileInfoHolder;
    private UploadTransportHolder transportHolder;
    /**
     * The last record bound. The listeners do not read this field; each one keeps the record it
     * was given.
     */
    private UploadRecord record;

    public FileUploadViewHolder(FileListUploadDelegate delegate, Context context, View itemView) {
        super(itemView);
        this.delegate = delegate;
        switcher = itemView.findViewById(R.id.switcher);
        fileInfoHolder = new FileInfoHolder(context, itemView);
        transportHolder = new UploadTransportHolder(context, itemView);
    }


    // Child 1 shows the uploaded file, child 0 the upload progress.
    void bind(UploadRecord record, int position) {
        this.record = record;
        if (record.getState().equals(BaseState.success)) {
            fileInfoHolder.bindItem(record.fileItem);
            switcher.setDisplayedChild(1);
            fileInfoHolder.setMoreClickListener(new FileUploadItemClickListener(this, record, position));
        } else {
            transportHolder.bind(record);
            transportHolder.setOnCancelListener(new FileUploadCancelListener(this, record));
            transportHolder.setCancelVisible(true);
            switcher.setDisplayedChild(0);
        }

    }


}
