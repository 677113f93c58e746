package com.cybezo.preview.page;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.restful.FileFolderApi;
import com.network.fransfer.download.Downloader;
import com.serverconfig.ServiceConfig;

import java.io.File;

/**
 * Previews items that are not kept offline: the server's preview of the file is downloaded into
 * the cache and shown from there. Documents and text files come as PDFs.
 */
public class OnlinePreviewPageFragment extends BasePreviewFragment {
    @Override
    protected Previewable createPreviewable(FileItem fileItem, LoadPreviewRequest loadPreviewRequest) {
        if (CybezoFileCache.isImage(fileItem)) {
            return new ImageDecoderFragment();
        } else if (CybezoFileCache.isVideo(fileItem)) {
            return new VideoPreviewFragment();
        } else if (CybezoFileCache.isAudio(fileItem)) {
            return new AudioPreviewFragment();
        }
        return new PdfDecoderFragment();
    }

    /**
     * Does nothing while not added, or while the file's preview is downloading already: that
     * download tells the page.
     */
    @Override
    protected void loadSource(LoadPreviewRequest request) {
        String url = ServiceConfig.getBaseUrl() + FileFolderApi.getPreviewPath(request.fileItem.id);
        if (isAdded() && !Downloader.isDownloading(url)) {
            File dir = new File(CybezoFileCache.getCacheDirPath(getContext()), "preview");
            PreviewDownloadListener listener = new PreviewDownloadListener(this, request);
            new Downloader.Builder().setUrl(url).setSavePath(dir.getPath(), CybezoFileCache.getCachedFileName(request.fileItem.id + "_" + request.fileItem.getFile_version_key()))
                    .setTool(listener).setStateChangeListener(listener).start();
        }
    }

    @Override
    public void updateFileItem(FileItem newItem) {
        runOnUiThread(new ShowPreviewRunnable(this, newItem));
    }
}
