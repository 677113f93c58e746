/*
 * Previews files stored for offline use. Each step looks up the OfflineItem by the file item's id.
 * The item's kind picks a Previewable, and the saved local file is loaded through loadLocalSource.
 * When the item changes, the new file version is saved.
 */
package com.cybezo.preview.page;

import android.net.Uri;
import android.os.Bundle;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.utils.SystemHelper;
import com.cybezo.zju.R;

import java.io.File;

public class OfflinePreviewPageFragment extends BasePreviewFragment {
    @Override
    protected Previewable createPreviewable(FileItem fileItem, LoadPreviewRequest loadPreviewRequest) {
        OfflineItem offlineItem = OfflineItemService.getInstance().find(fileItem.getItemId());
        Previewable previewable;
        // PDF and encrypted PDF share the PDF viewer, video and audio get media viewers, and every
        // other kind falls to the image viewer.
        if (offlineItem.kind.equals(Category.pdf) || offlineItem.kind.equals(Category.pdf_enc)) {
            previewable = new PdfDecoderFragment();
        } else if (offlineItem.kind.equals(Category.video)) {
            previewable = new VideoPreviewFragment();
        } else if (offlineItem.kind.equals(Category.audio)) {
            previewable = new AudioPreviewFragment();
        } else {
            previewable = new ImageDecoderFragment();
        }
        return previewable;
    }

    @Override
    protected void loadSource(LoadPreviewRequest request) {

        if (isAdded()) {
            FileItem fileItem = getFileItem();
            OfflineItem offlineItem = OfflineItemService.getInstance().find(fileItem.getItemId());
            // Loading needs both an offline record and the saved file on disk; otherwise the
            // generic failure text is shown directly.
            if (offlineItem != null && SystemHelper.fileExists(offlineItem.fileSaveIn)) {
                PreviewParams params = PreviewParams.create(Uri.fromFile(new File(offlineItem.fileSaveIn)), offlineItem.name(), null, offlineItem.file_version_key);
                loadLocalSource(request, params);
            } else {
                showError(null, getString(R.string.preview_fail));
            }
        }
    }

    @Override
    public void updateFileItem(final FileItem newItem) {
        OfflineItem offlineItem = OfflineItemService.getInstance().find(newItem.id);
        // The record takes the new version key and item and is saved before the forced reload, so
        // the reload reads the updated record.
        offlineItem.file_version_key = newItem.getFile_version_key();
        offlineItem.setFileItem(newItem);
        OfflineItemService.getInstance().save(offlineItem);

        runOnUiThread(new ShowPreviewRunnable(this, newItem));
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle saveInstance) {
        super.onVisibilityChanged(visible, saveInstance);
        LoadPreviewRequest previewRequest = getCurrentRequest();
        if (visible) {
            refreshPreview(previewRequest);
        } else {
            loadSource(previewRequest);
        }
    }

    @Override
    public String getFileVersionKey() {
        OfflineItem offlineItem = OfflineItemService.getInstance().find(getFileItem().getItemId());
        return offlineItem != null ? offlineItem.file_version_key : super.getFileVersionKey();
    }
}
