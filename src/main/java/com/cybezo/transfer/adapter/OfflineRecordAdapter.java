/*
 * Adapter for the offline list whose rows are swapped in place as transfer state changes.
 */
package com.cybezo.transfer.adapter;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.model.transfer.PreviewRecord;

public class OfflineRecordAdapter extends ListDelegationAdapter<PreviewRecord> {


    /**
     * Matches by equals and returns -1 when the record is absent.
     */
    public int indexOfRecord(PreviewRecord record) {
        return items.indexOf(record);
    }

    public void replaceRecord(int position, OfflineRecord record) {
        items.set(position, record);
        notifyItemChanged(position);
    }

    /**
     * Finds the entry equal to item and stores the new instance there; items not in the list are
     * ignored.
     */
    public void replaceItem(OfflineItem item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.set(position, item);
            notifyItemChanged(position);
        }
    }
}
