package com.cybezo.preview.processor;

import com.cybezo.model.item.FileItem;

/**
 * The page that hosts a file's preview, told how the preview goes.
 */
public interface IPageItemManagerView {

    void onPreviewShown(FileItem fileItem);

    /** The file is gone or may not be seen. */
    void onFileUnavailable(FileItem fileItem);
}
