package com.cybezo.network.helper;

import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;

import java.util.ArrayList;

/**
 * The uploads of the app and their listeners. An upload stays in the list, whatever its state,
 * until it is cancelled or, once finished, removed.
 */
public class UploadItemHelper extends TransferHelper {

    private static final UploadItemHelper INSTANCE = new UploadItemHelper();
    private static final ArrayList<UploadRecord> uploadItems = new ArrayList<>();

    public static UploadItemHelper getInstance() {
        return INSTANCE;
    }

    /** The uploads, the latest first. */
    public static ArrayList<UploadRecord> getUploadItems() {
        return uploadItems;
    }

    /** Stops the upload: it leaves the list and its listeners hear it is cancelled. */
    public void cancel(UploadRecord record) {
        uploadItems.remove(record);
        record.state = BaseState.cancel;
        notifyStateChanged(record, uploadItems);
    }

    /** Takes a finished upload off the list. */
    public void remove(UploadRecord record) {
        uploadItems.remove(record);
        notifyCounts(uploadItems);
    }
}
