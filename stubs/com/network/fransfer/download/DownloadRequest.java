/*
 * Runs one download: download streams the answer into a ".part" file, checking the cancelled flag
 * between reads; run then renames it onto the target, deleting an old target if the first rename
 * fails, reports stopped, completed or failed, and always calls Downloader.finished.
 */
package com.network.fransfer.download;

import com.network.fransfer.base.StateChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Stand-in for the fransfer library's DownloadRequest (not served): one download of a URL into a
 * file. It is written to "name.part" first and takes its name once whole; a cancel or an error
 * deletes it. A failed answer (HTTP 400 and above) fails with the error its tool reads in it.
 */
public class DownloadRequest implements Runnable {

    public final int id;
    final String url;
    final File saveFile;
    final DownloadTool tool;
    final StateChangeListener listener;
    volatile boolean cancelled;

    DownloadRequest(int id, String url, File saveFile, DownloadTool tool, StateChangeListener listener) {
        this.id = id;
        this.url = url;
        this.saveFile = saveFile;
        this.tool = tool;
        this.listener = listener;
    }

    @Override
    public void run() {
        File part = new File(saveFile.getPath() + ".part");
        try {
            download(part);
            if (cancelled) {
                part.delete();
                listener.onStopped(id);
            } else if (part.renameTo(saveFile) || (saveFile.delete() && part.renameTo(saveFile))) {
                listener.onCompleted(id, saveFile.getPath());
            } else {
                throw new IOException("Cannot write " + saveFile);
            }
        } catch (Exception e) {
            part.delete();
            listener.onFailed(id, e);
        } finally {
            Downloader.finished(this);
        }
    }

    private void download(File part) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (tool != null) {
            tool.prepare(connection);
        }
        int code = connection.getResponseCode();
        if (code >= 400 && tool != null) {
            throw tool.getError(new Scanner(connection.getErrorStream(), "UTF-8").useDelimiter("\\A").next());
        } else if (code >= 400) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        long total = connection.getContentLengthLong();
        part.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[16384];
            long received = 0;
            for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                received += n;
                listener.onProgress(id, received, total);
            }
        } finally {
            connection.disconnect();
        }
    }
}
