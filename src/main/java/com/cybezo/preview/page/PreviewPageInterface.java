package com.cybezo.preview.page;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;

/**
 * A preview page as its source loads: the local file to show, the progress, or the failure.
 */
public interface PreviewPageInterface {

    void loadLocalSource(LoadPreviewRequest request, PreviewParams params);

    void onLoadFailed(LoadPreviewRequest request, Representation representation, Exception e);

    void onLoadingProgress(FileItem fileItem, String loadingType, String msg, int progress);
}
