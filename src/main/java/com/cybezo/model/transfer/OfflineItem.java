package com.cybezo.model.transfer;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

/**
 * A file being made available offline: downloaded into fileSaveIn, as a preview of this kind. It
 * is the live form of the file's offline record.
 */
public class OfflineItem extends OfflineRecord {

    public PreviewType.Category kind;

    public OfflineItem(FileItem fileItem) {
        setFileItem(fileItem);
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
        this.file_id = fileItem.id;
    }

    public String name() {
        return fileItem.name;
    }
}
