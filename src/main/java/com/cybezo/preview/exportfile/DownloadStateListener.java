/*
 * Routes transfer-library state events to the CallBack that FileDownloadManager keeps in its
 * callbacks map, looked up by download id. Stop, failure and completion forward the event and then
 * drop the entry, while progress only forwards it. An id with no registered callback is skipped.
 */
package com.cybezo.preview.exportfile;

import com.network.fransfer.base.StateChangeListener;

class DownloadStateListener implements StateChangeListener {

    final FileDownloadManager manager;

    DownloadStateListener(FileDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStopped(int downloadId) {
        FileDownloadManager.CallBack callBack = manager.callbacks.get(downloadId);
        if (callBack != null) {
            callBack.onStopped();
        }
        // The entry is removed even when no callback was found; removing an absent key changes
        // nothing.
        manager.callbacks.remove(downloadId);
    }

    @Override
    public void onProgress(int downloadId, long receivedBytes, long totalBytes) {
        FileDownloadManager.CallBack callBack = manager.callbacks.get(downloadId);
        if (callBack != null) {
            callBack.onProgress(receivedBytes, totalBytes);
        }
    }

    @Override
    public void onFailed(int downloadId, Exception e) {
        FileDownloadManager.CallBack callBack = manager.callbacks.get(downloadId);
        if (callBack != null) {
            callBack.onFailed(e);
        }
        manager.callbacks.remove(downloadId);
    }

    @Override
    public void onCompleted(int downloadId, String filePath) {
        FileDownloadManager.CallBack callBack = manager.callbacks.get(downloadId);
        if (callBack != null) {
            callBack.onCompleted(filePath);
        }
        manager.callbacks.remove(downloadId);
    }
}
