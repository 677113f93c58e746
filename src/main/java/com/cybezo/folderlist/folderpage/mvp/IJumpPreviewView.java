package com.cybezo.folderlist.folderpage.mvp;

import com.cybezo.model.item.FileItem;

/**
 * A page that opens file previews through a JumpPreviewPresenter; told of each file it opened.
 */
public interface IJumpPreviewView {

    void onFilePreview(FileItem item);
}
