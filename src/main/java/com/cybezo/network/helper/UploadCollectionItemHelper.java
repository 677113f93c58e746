package com.cybezo.network.helper;

import android.os.Handler;
import android.os.Looper;

import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCall;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.SystemHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The uploads of device files into collections. Uploads run one after another on a worker thread;
 * records change, and the observer's listeners hear of it, on the main thread. A succeeded upload
 * leaves the records once its listeners were told; a failed one stays until it is retried or its
 * collection's records are cleared.
 */
public class UploadCollectionItemHelper extends TransferHelper {

    private static final UploadCollectionItemHelper INSTANCE = new UploadCollectionItemHelper();
    private static final ArrayList<CollectionUploadRecord> records = new ArrayList<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UploadCollectionItemHelper getInstance() {
        return INSTANCE;
    }

    /** Tells the state of every upload into a collection. */
    public static TransferHelper getTransferObserver() {
        return INSTANCE;
    }

    /** The uploads into the collection, the latest first. */
    public static ArrayList<CollectionUploadRecord> getRecords(long processId) {
        ArrayList<CollectionUploadRecord> result = new ArrayList<>();
        for (CollectionUploadRecord record : records) {
            if (record.process_id == processId) {
                result.add(record);
            }
        }
        return result;
    }

    /** Drops the uploads into the collection and answers them. */
    public List<CollectionUploadRecord> clearRecords(long processId) {
        ArrayList<CollectionUploadRecord> cleared = getRecords(processId);
        records.removeAll(cleared);
        return cleared;
    }

    /** Uploads the device's file at path into the collection. */
    public CollectionUploadRecord upload(long processId, String path) {
        CollectionUploadRecord record = new CollectionUploadRecord();
        record.process_id = processId;
        record.fileSavePath = path;
        record.total_size = SystemHelper.getFileSize(path);
        records.add(0, record);
        start(record);
        return record;
    }

    /** Sends a failed upload again. */
    public void retry(CollectionUploadRecord record) {
        record.current_size = 0;
        record.exception = null;
        start(record);
    }

    private void start(final CollectionUploadRecord record) {
        record.state = BaseState.start;
        notifyStateChanged(record, records);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(record.fileSavePath);
                try {
                    NetEngine.getInstance().newCall(ProcessApi.uploadCollectionItem(record.process_id, file.getName()))
                            .upload(file, new NetCall.ProgressListener() {
                                @Override
                                public boolean onProgress(long sentBytes, long totalBytes) {
                                    return true;
                                }
                            });
                    changed(record, BaseState.success, null);
                } catch (NetworkException e) {
                    changed(record, BaseState.fault, e);
                }
            }
        });
    }

    private void changed(final CollectionUploadRecord record, final BaseState state, final NetworkException exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!records.contains(record)) {
                    return;
                }
                record.state = state;
                record.exception = exception;
                if (state == BaseState.success) {
                    record.current_size = record.total_size;
                }
                notifyStateChanged(record, records);
                if (state == BaseState.success) {
                    records.remove(record);
                }
            }
        });
    }
}
