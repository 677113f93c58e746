/*
 * Adapter for the upload list, holding any Serializable rows.
 */
package com.cybezo.transfer.adapter;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.model.transfer.UploadRecord;

import java.io.Serializable;

public class UploadRecordAdapter extends ListDelegationAdapter<Serializable> {

    public UploadRecordAdapter() {
    }

    /**
     * Replaces the row equal to record and redraws it; absent records are skipped.
     */
    public void replaceRecord(UploadRecord record) {
        int position = items.indexOf(record);
        if (position >= 0) {
            items.set(position, record);
            notifyItemChanged(position);
        }
    }

}
