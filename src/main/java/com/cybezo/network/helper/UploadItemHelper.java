package com.cybezo.network.helper;

import android.os.Handler;
import android.os.Looper;

import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCall;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.SystemHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The uploads of the app and their listeners. An upload stays in the list, whatever its state,
 * until it is cancelled or, once finished, removed. Uploads run one after another on a worker
 * thread; the list changes, and listeners hear of it, on the main thread.
 */
public class UploadItemHelper extends TransferHelper {

    private static final UploadItemHelper INSTANCE = new UploadItemHelper();
    private static final ArrayList<UploadRecord> uploadItems = new ArrayList<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UploadItemHelper getInstance() {
        return INSTANCE;
    }

    /** The uploads, the latest first. */
    public static ArrayList<UploadRecord> getUploadItems() {
        return uploadItems;
    }

    /**
     * Uploads the item's device file into the folder, or copies its drive file there. Its record
     * goes first in the list and tells the bytes sent, then the file made or why it failed.
     */
    public UploadRecord upload(final long folderId, final UploadFileBeen item) {
        final UploadRecord record = new UploadRecord();
        record.parent_folder_id = folderId;
        record.fileSavePath = item.getPath() != null ? item.getPath() : item.getName();
        record.total_size = SystemHelper.getFileSize(item.getPath());
        uploadItems.add(0, record);
        notifyStateChanged(record, uploadItems);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataTypes.UploadFileResponse answer;
                    if (item.getItem() != null) {
                        answer = NetEngine.getInstance().newCall(FileFolderApi.copyFile(item.getItem().id, folderId)).execute();
                    } else {
                        answer = NetEngine.getInstance().newCall(FileFolderApi.uploadFile(folderId, item.getName()))
                                .upload(new File(item.getPath()), new NetCall.ProgressListener() {
                                    private long percent = -1;

                                    @Override
                                    public boolean onProgress(long sentBytes, long totalBytes) {
                                        if (sentBytes * 100 / totalBytes != percent) {
                                            percent = sentBytes * 100 / totalBytes;
                                            changed(record, BaseState.start, sentBytes, null, null);
                                        }
                                        return record.state != BaseState.cancel;
                                    }
                                });
                    }
                    changed(record, BaseState.success, record.total_size, answer, null);
                } catch (NetworkException e) {
                    changed(record, BaseState.fault, record.current_size, null, e);
                }
            }
        });
        return record;
    }

    /** The upload's news, on the main thread; an upload that was cancelled meanwhile is let go. */
    private void changed(final UploadRecord record, final BaseState state, final long sentBytes,
                         final DataTypes.UploadFileResponse answer, final NetworkException exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (record.state == BaseState.cancel) {
                    return;
                }
                record.state = state;
                record.current_size = sentBytes;
                record.exception = exception;
                if (answer != null) {
                    record.fileItem = answer.file;
                    record.target_file_id = answer.new_version ? answer.file.id : -1;
                }
                notifyStateChanged(record, uploadItems);
            }
        });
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
