package com.cybezo.folderlist.folderpage.mvp;

import android.content.Intent;

import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.preview.PreviewPageActivity;

/**
 * Opens the preview page of a file from its page. Until the preview issue lands, the page is the
 * plain PreviewPageActivity, which shows the file's offline copy.
 */
public class JumpPreviewPresenter {

    private final BasePageInterface page;
    private final IJumpPreviewView view;

    public JumpPreviewPresenter(BasePageInterface page, IJumpPreviewView view) {
        this.page = page;
        this.view = view;
    }

    /** Previews the file's offline copy (the plain page shows the saved version); a file with none has nothing to show. */
    public void jumpPreview(long fileId, String fileVersionKey) {
        OfflineRecord record = OfflineRecordService.getInstance().find(fileId);
        if (record == null) {
            return;
        }
        Intent intent = new Intent(page.getContext(), PreviewPageActivity.class);
        intent.putExtra(PreviewPageActivity.EXTRA_FILE, record.getFileItem());
        intent.putExtra(PreviewPageActivity.EXTRA_PATH, record.fileSaveIn);
        page.startActivity(intent, null);
        view.onFilePreview(record.getFileItem());
    }
}
