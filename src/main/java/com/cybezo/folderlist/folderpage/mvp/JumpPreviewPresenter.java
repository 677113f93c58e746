package com.cybezo.folderlist.folderpage.mvp;

import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.preview.FilePreviewActivity;

/**
 * Opens the preview page of a file from its page.
 */
public class JumpPreviewPresenter {

    private final BasePageInterface page;
    private final IJumpPreviewView view;

    public JumpPreviewPresenter(BasePageInterface page, IJumpPreviewView view) {
        this.page = page;
        this.view = view;
    }

    /** Previews the file's offline copy; a file with none has nothing to show. */
    public void jumpPreview(long fileId, String fileVersionKey) {
        OfflineRecord record = OfflineRecordService.getInstance().find(fileId);
        if (record == null) {
            return;
        }
        FilePreviewActivity.open(page.getContext(), record.getFileItem());
        view.onFilePreview(record.getFileItem());
    }
}
