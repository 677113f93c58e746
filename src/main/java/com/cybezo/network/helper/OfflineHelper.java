package com.cybezo.network.helper;

import android.os.Handler;
import android.os.Looper;

import com.cybezo.CybezoApplication;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.utils.AppDebug;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.download.Downloader;
import com.serverconfig.ServiceConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The offline downloads of the app and their listeners. A file's preview, as the server makes it
 * for the online preview page, is downloaded into the app's files; once whole it is encrypted
 * under its version key (ConcealUtils; the preview decrypts it) and leaves the list for a saved
 * offline record. A failed download stays in the list until it is started again or cancelled. The
 * list changes, and listeners hear of it, on the main thread.
 */
public class OfflineHelper {

    private static final OfflineHelper INSTANCE = new OfflineHelper();
    private static final ArrayList<OfflineItem> offlineItems = new ArrayList<>();

    private final TransferHelper transferHelper = new TransferHelper();
    private final Map<Integer, OfflineItem> downloads = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OfflineHelper getInstance() {
        return INSTANCE;
    }

    /** The offline downloads in progress or failed, the latest started first. */
    public static ArrayList<OfflineItem> getOfflineItems() {
        return offlineItems;
    }

    /** The file's offline download in the list, or null. */
    public static OfflineItem getOfflineItem(FileItem fileItem) {
        for (OfflineItem item : offlineItems) {
            if (fileItem != null && item.file_id == fileItem.id) {
                return item;
            }
        }
        return null;
    }

    public TransferHelper getTransferHelper() {
        return transferHelper;
    }

    /** Downloads the file for offline use, unless it is downloading already. */
    public void startOffline(FileItem fileItem) {
        OfflineItem item = getOfflineItem(fileItem);
        if (item != null && item.getState() == BaseState.start) {
            return;
        }
        if (item == null) {
            item = new OfflineItem(fileItem);
            offlineItems.add(0, item);
        } else {
            item.setFileItem(fileItem);
        }
        File file = new File(CybezoApplication.getInstance().getFilesDir(),
                "offline/" + fileItem.id + "/" + fileItem.name.replace('/', '_'));
        item.file_version_key = fileItem.getFile_version_key();
        item.fileSaveIn = file.getPath();
        item.state = BaseState.start;
        item.current_size = 0;
        item.total_size = fileItem.size;
        int id = new Downloader.Builder().setUrl(getDownloadUrl(fileItem)).setSavePath(file.getParent(), file.getName())
                .setTool(new DownloadFileTool()).setStateChangeListener(downloadListener).start();
        downloads.put(id, item);
        changed(item);
    }

    /** Stops the item's download, or drops it when it has failed: it leaves the list. */
    public void cancel(OfflineItem item) {
        downloads.values().remove(item);
        Downloader.cancel(getDownloadUrl(item.getFileItem()));
        offlineItems.remove(item);
        item.state = BaseState.cancel;
        changed(item);
    }

    private static String getDownloadUrl(FileItem fileItem) {
        return ServiceConfig.getBaseUrl() + FileFolderApi.getPreviewPath(fileItem.id);
    }

    private void changed(OfflineItem item) {
        item.update_time = System.currentTimeMillis();
        transferHelper.notifyStateChanged(item, offlineItems);
    }

    /** A download's news, on the main thread; a download that was cancelled meanwhile is let go. */
    private void onDownloadState(int downloadId, BaseState state, long received, long total, String filePath) {
        OfflineItem item = state == BaseState.start ? downloads.get(downloadId) : downloads.remove(downloadId);
        if (item == null) {
            if (filePath != null) {
                new File(filePath).delete();
            }
            return;
        }
        if (state == BaseState.success && !encrypt(item)) {
            state = BaseState.fault;
        }
        item.state = state;
        if (state == BaseState.start) {
            item.current_size = received;
            item.total_size = total > 0 ? total : item.total_size;
        } else if (state != BaseState.fault) {
            offlineItems.remove(item);
        }
        if (state == BaseState.success) {
            OfflineRecordService.getInstance().save(new OfflineRecord(item));
        }
        changed(item);
    }

    private static boolean encrypt(OfflineItem item) {
        try {
            ConcealUtils.encryptFile(item.fileSaveIn, item.file_version_key);
            return true;
        } catch (IOException e) {
            AppDebug.logError("OfflineHelper", "Cannot encrypt " + item.fileSaveIn, e);
            new File(item.fileSaveIn).delete();
            return false;
        }
    }

    private final StateChangeListener downloadListener = new StateChangeListener() {
        @Override
        public void onStopped(int downloadId) {
            post(downloadId, BaseState.cancel, 0, 0, null);
        }

        @Override
        public void onProgress(int downloadId, long receivedBytes, long totalBytes) {
            post(downloadId, BaseState.start, receivedBytes, totalBytes, null);
        }

        @Override
        public void onFailed(int downloadId, Exception e) {
            post(downloadId, BaseState.fault, 0, 0, null);
        }

        @Override
        public void onCompleted(int downloadId, String filePath) {
            post(downloadId, BaseState.success, 0, 0, filePath);
        }

        private void post(final int downloadId, final BaseState state, final long received, final long total, final String filePath) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloadState(downloadId, state, received, total, filePath);
                }
            });
        }
    };
}
