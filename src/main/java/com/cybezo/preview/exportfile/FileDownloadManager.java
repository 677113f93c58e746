/*
 * Singleton that starts, tracks and cancels FileItem downloads through the transfer library's
 * Downloader, identifying each transfer by the item's download URL. The shared listener forwards
 * library events to the CallBack stored under the request id. Because of this, a screen can
 * reattach to a running transfer by calling download again with a new callback. Static helpers
 * build paths in the shared download directory and pick non-clashing file names.
 */
package com.cybezo.preview.exportfile;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.download.DownloadRequest;
import com.network.fransfer.download.Downloader;
import com.network.fransfer.download.Downloader.Builder;
import com.serverconfig.ServiceConfig;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadManager {

    private static final FileDownloadManager INSTANCE = new FileDownloadManager();

    /**
     * Keyed by Downloader request id. DownloadStateListener removes an entry when its transfer
     * stops, fails or completes.
     */
    ConcurrentHashMap<Integer, CallBack> callbacks = new ConcurrentHashMap<Integer, CallBack>();

    private FileDownloadManager() {

    }

    /**
     * One listener serves every transfer and reaches callbacks through this instance.
     */
    private StateChangeListener stateListener = new DownloadStateListener(this);

    public static FileDownloadManager getInstance() {
        return INSTANCE;
    }

    public static String getFilePath(String fileName) {
        return CybezoFileCache.getDownloadDir() + File.separator
                + fileName;
    }


    /**
     * 获得不重复的文件名
     */
    public static String getUniqueFileName(String name, long fileId) {
        // Splits at the last dot only when it isn't the first character, then inserts (1), (2), …
        // before the extension until no file exists. For example, report.pdf with report.pdf and
        // report(1).pdf present gives report(2).pdf, while .conf gives .conf(1).
        name = toFileName(name);
        String prev = name;
        String end = "";
        int i = name.lastIndexOf(".");
        if (i > 0) {
            prev = name.substring(0, i);
            end = name.substring(i);
        }
        name = prev + end;
        // 进行重名检测
        int count = 1;
        while (SystemHelper.fileExists(getFilePath(name))) {
            name = prev + "(" + count + ")" + end;
            count++;
        }
        return name;
    }

    private static String toFileName(String name) {
        // Replaces both path separators and the names . and .. so the result stays one name inside
        // the download directory; for example, a/b becomes a_b and .. becomes __.
        String result = name.replace('/', '_').replace('\\', '_');
        if (result.equals(".") || result.equals("..")) {
            result = result.replace('.', '_');
        }
        return result;
    }


    private String getDownloadUrl(FileItem fileItem) {
        return ServiceConfig.getFileDownloadUrl() + "/" + fileItem.id;
    }


    public void download(FileItem fileItem, final String fileName, final CallBack callBack) {
        String url = getDownloadUrl(fileItem);
        DownloadRequest req = Downloader.findRequest(url);
        int key;
        // If the library already has a request for this URL that this manager registered, only the
        // callback is swapped, so events go to the newest caller and no second transfer starts.
        // Otherwise a new request is started and its returned id keys the callback.
        if (req != null && callbacks.containsKey(req.id)) {
            callbacks.put(req.id, callBack);
        } else {
            Builder builder = new Builder();
            key = builder.setUrl(url).setSavePath(CybezoFileCache.getDownloadDir(), fileName).setTool(new DownloadFileTool()).setStateChangeListener(stateListener).start();
            callbacks.put(key, callBack);
        }

    }

    public boolean isDownloading(FileItem fileItem) {
        String url = getDownloadUrl(fileItem);
        return Downloader.isDownloading(url);
    }

    public void cancel(FileItem fileItem) {
        String url = getDownloadUrl(fileItem);
        Downloader.cancel(url);
    }

    public interface CallBack {
        void onStopped();

        void onProgress(long currentProgress, long maxProgress);

        void onFailed(Exception e);

        void onCompleted(String filePath);
    }
}
