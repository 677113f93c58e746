package com.cybezo.transfer.holder;

import android.content.Context;
import android.view.View;

import com.cybezo.model.transfer.UploadRecord;

import java.io.File;

/**
 * A row of an upload: the local file's name and the upload's state.
 */
public class UploadTransportHolder extends BaseTransportHolder {

    public UploadTransportHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(UploadRecord record) {
        bind(new File(String.valueOf(record.fileSavePath)).getName(), record);
    }
}
