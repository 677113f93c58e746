package com.cybezo.model.transfer;

import com.cybezo.model.item.FileBasicItem;
import com.cybezo.model.item.FileItem;

/**
 * An offline copy of a file, in progress or done, that can be previewed. Records of the same file
 * are equal.
 */
public class PreviewRecord extends FileBasicItem {

    public long file_id;
    public String file_version_key;
    protected FileItem fileItem;

    public FileItem getFileItem() {
        return fileItem;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PreviewRecord && ((PreviewRecord) o).file_id == file_id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(file_id);
    }
}
