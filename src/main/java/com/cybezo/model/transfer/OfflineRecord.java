package com.cybezo.model.transfer;

/**
 * The record of a file's offline download, saved once it has ended, with the time it last changed.
 */
public class OfflineRecord extends PreviewRecord {

    public long update_time;

    protected OfflineRecord() {
    }

    public OfflineRecord(OfflineItem item) {
        this.file_id = item.file_id;
        this.file_version_key = item.file_version_key;
        this.fileItem = item.getFileItem();
        this.fileSaveIn = item.fileSaveIn;
        this.state = item.state;
        this.update_time = System.currentTimeMillis();
    }

    public long getUpdateTime() {
        return update_time;
    }
}
