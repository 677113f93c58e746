package com.cybezo.model;

import com.cybezo.model.item.BaseItem;

import java.io.File;
import java.io.Serializable;

/**
 * One thing to upload: a file of the device by its path, or a file of the drive, which is copied.
 */
public class UploadFileBeen implements Serializable {

    private final String path;
    private final BaseItem item;

    public UploadFileBeen(String path) {
        this.path = path;
        this.item = null;
    }

    public UploadFileBeen(BaseItem item) {
        this.path = null;
        this.item = item;
    }

    /** The device file's path; null for a drive file. */
    public String getPath() {
        return path;
    }

    /** The drive file to copy; null for a device file. */
    public BaseItem getItem() {
        return item;
    }

    public String getName() {
        return item != null ? item.name : new File(path).getName();
    }
}
