package com.cybezo.model.transfer;

/**
 * A saved record of an offline download that has ended, with the time it last changed.
 */
public class OfflineRecord extends PreviewRecord {

    public long update_time;

    public OfflineRecord(OfflineItem item) {
        this.file_id = item.file_id;
        this.file_version_key = item.file_version_key;
        this.fileItem = item.getFileItem();
        this.state = item.state;
        this.update_time = System.currentTimeMillis();
    }

    public long getUpdateTime() {
        return update_time;
    }
}
