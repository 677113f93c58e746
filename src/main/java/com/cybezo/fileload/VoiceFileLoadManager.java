/*
 * Resolves a voice comment's sound to a local file path. loadVoiceFile first looks in the app
 * cache under voice/ keyed by the comment id, and reports a file found there without any network
 * work. Otherwise it starts a Downloader that saves into that same cache spot, which is what makes
 * the next call a cache hit. Each outcome goes through the listener's two callbacks.
 */
package com.cybezo.fileload;

import com.cybezo.CybezoApplication;
import com.cybezo.model.Comment;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.network.restful.FileFolderApi;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.download.Downloader;
import com.serverconfig.ServiceConfig;

import java.io.File;

/**
 * Fetches voice comments' sound files into the app's cache, once each.
 */
public class VoiceFileLoadManager {

    /** Hears where a voice file is, on a worker thread or at once when it was fetched before. */
    public interface OnVoiceFileLoadListener {
        void onVoiceFileLoaded(String filePath);

        void onVoiceFileLoadFailed();
    }

    public static void loadVoiceFile(Comment comment, final OnVoiceFileLoadListener listener) {
        // One path serves both as the cache key and as the download target, so a comment with id
        // 42 is looked up at, and saved to, <cacheDir>/voice/42.
        File file = new File(CybezoApplication.getInstance().getCacheDir(), "voice/" + comment.id);
        if (file.exists()) {
            // A cached hit calls the listener synchronously on the caller's thread, before
            // loadVoiceFile returns.
            listener.onVoiceFileLoaded(file.getPath());
            return;
        }
        new Downloader.Builder().setUrl(ServiceConfig.getBaseUrl() + FileFolderApi.getVoicePath(comment.id))
                .setSavePath(file.getParent(), file.getName()).setTool(new DownloadFileTool())
                .setStateChangeListener(new StateChangeListener() {
                    @Override
                    public void onStopped(int downloadId) {
                        // A stopped download is reported the same way as a failed one, so the
                        // listener can't tell the two apart.
                        listener.onVoiceFileLoadFailed();
                    }

                    @Override
                    public void onProgress(int downloadId, long receivedBytes, long totalBytes) {
                    }

                    @Override
                    public void onFailed(int downloadId, Exception e) {
                        listener.onVoiceFileLoadFailed();
                    }

                    @Override
                    public void onCompleted(int downloadId, String filePath) {
                        // The path comes from the downloader rather than from the local File built
                        // above.
                        listener.onVoiceFileLoaded(filePath);
                    }
                }).start();
    }
}
