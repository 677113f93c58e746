package com.cybezo.transfer.holder;

import android.content.Context;
import android.view.View;

import com.cybezo.model.transfer.PreviewRecord;

/**
 * A row of an offline download: the file's name and the download's state.
 */
public class OfflineTransportHolder extends BaseTransportHolder {

    public OfflineTransportHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(PreviewRecord record) {
        bind(record.getFileItem().name, record);
    }
}
