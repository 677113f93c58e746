package com.cybezo.model.transfer;

import com.cybezo.model.item.FileBasicItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.OfflineHelper;

/**
 * An offline copy of a file, in progress or done, that can be previewed. Records of the same file
 * are equal.
 */
public class PreviewRecord extends FileBasicItem {

    public long file_id;
    public String file_version_key;
    /** The offline copy's path on the device. */
    public String fileSaveIn;
    protected FileItem fileItem;

    public FileItem getFileItem() {
        return fileItem;
    }

    /** Cancels the file's offline download, or drops it when it has failed. */
    @Override
    public void onCancel() {
        OfflineItem item = OfflineHelper.getOfflineItem(fileItem);
        if (item != null) {
            OfflineHelper.getInstance().cancel(item);
        }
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
