package com.network.fransfer.base;

/**
 * Stand-in for the fransfer library's StateChangeListener (not served): what becomes of a
 * transfer, by the id its start gave. Called on the transfer's worker thread.
 */
public interface StateChangeListener {

    /** The transfer was cancelled; its partial file is gone. */
    void onStopped(int downloadId);

    void onProgress(int downloadId, long receivedBytes, long totalBytes);

    void onFailed(int downloadId, Exception e);

    void onCompleted(int downloadId, String filePath);
}
