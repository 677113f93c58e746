/*
 * A drive item that stays a non-folder through BaseItem's isFolder. It adds a version key, a size
 * and a deleted flag that set_deleted sets.
 */
package com.cybezo.model.item;

/**
 * A file of the drive.
 */
public class FileItem extends BaseItem {

    public String file_version_key;
    public long size;
    public boolean is_deleted;

    public String getFile_version_key() {
        return file_version_key;
    }

    public void set_deleted(boolean deleted) {
        this.is_deleted = deleted;
    }
}
