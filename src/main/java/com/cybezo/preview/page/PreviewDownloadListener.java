package com.cybezo.preview.page;

import android.net.Uri;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes.Repertation_Status;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.zju.R;
import com.network.fransfer.base.StateChangeListener;

import java.io.File;

/**
 * One download of a file's preview, sent with the session's headers: its progress goes to the
 * loading page (0 to 100), the whole file to the previewer as a source that needs no decryption,
 * and a failure to the error page, with the representation when the server's answer names its
 * fail reason. Nothing is told to a page that is no longer added.
 */
class PreviewDownloadListener extends DownloadFileTool implements StateChangeListener {
    final BasePreviewFragment fragment;
    final LoadPreviewRequest request;
    Representation representation;

    PreviewDownloadListener(BasePreviewFragment fragment, LoadPreviewRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public Exception getError(String answer) {
        Representation failed = JSON.parseObject(answer, Representation.class);
        representation = failed.representation_fail_reason != null ? failed : null;
        return super.getError(answer);
    }

    @Override
    public void onStopped(int downloadId) {
        // nothing cancels a preview's download
    }

    @Override
    public void onProgress(int downloadId, long receivedBytes, long totalBytes) {
        if (fragment.isAdded() && totalBytes > 0) {
            fragment.onLoadingProgress(request.fileItem, Repertation_Status.generating_downloaded.name(), fragment.getString(R.string.repertation_download), (int) (100L * receivedBytes / totalBytes));
        }
    }

    @Override
    public void onFailed(int downloadId, Exception e) {
        if (fragment.isAdded()) {
            fragment.onLoadFailed(request, representation, e);
        }
    }

    @Override
    public void onCompleted(int downloadId, String filePath) {
        if (fragment.isAdded()) {
            Uri uri = Uri.fromFile(new File(filePath));
            PreviewParams params = PreviewParams.create(uri, request.fileItem.name, null, request.fileItem.getFile_version_key());
            params.setDecryptedUri(uri);
            fragment.loadLocalSource(request, params);
        }
    }
}
