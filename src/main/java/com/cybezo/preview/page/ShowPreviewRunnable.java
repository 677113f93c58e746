/*
 * Reloads a preview on the UI thread for an updated file item; force makes showPreview replace the
 * viewer even when the new request equals the current one.
 */
package com.cybezo.preview.page;

import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.item.FileItem;

class ShowPreviewRunnable implements Runnable {
    final BasePreviewFragment fragment;
    final FileItem item;

    ShowPreviewRunnable(BasePreviewFragment fragment, FileItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        fragment.showPreview(LoadPreviewRequest.getPreviewInstance(item), true);
    }
}
