package com.cybezo.model.transfer;

import com.cybezo.model.item.FileBasicItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.UploadItemHelper;

/**
 * An upload of the local file fileSavePath (for a copy of a drive file, that file's name); when it
 * has succeeded, fileItem is the file it made, and target_file_id its id when the upload is a new
 * version of a file already there (else -1). exception is why it failed.
 */
public class UploadRecord extends FileBasicItem {

    public String fileSavePath;
    public long target_file_id = -1;
    /** The folder the file is uploaded into (0: the personal space's root). */
    public long parent_folder_id;
    public FileItem fileItem;
    public transient Exception exception;

    /** Cancels the upload, which leaves the list of uploads. */
    @Override
    public void onCancel() {
        UploadItemHelper.getInstance().cancel(this);
    }
}
