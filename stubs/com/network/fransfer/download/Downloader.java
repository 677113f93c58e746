package com.network.fransfer.download;

import android.os.Handler;
import android.os.Looper;

import com.network.fransfer.base.StateChangeListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the fransfer library's Downloader (not served): HTTP downloads into files, each on
 * a worker thread, found by their URL while they run (the last one started for a URL).
 */
public class Downloader {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<String, DownloadRequest> running = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    public static DownloadRequest findRequest(String url) {
        return running.get(url);
    }

    public static boolean isDownloading(String url) {
        return running.containsKey(url);
    }

    /** Stops the URL's download; its listener hears onStopped. */
    public static void cancel(String url) {
        DownloadRequest request = running.get(url);
        if (request != null) {
            request.cancelled = true;
        }
    }

    static void finished(DownloadRequest request) {
        running.remove(request.url, request);
    }

    /** A download to start: its URL, the file it makes, its tool and its listener. */
    public static class Builder {
        private String url;
        private File saveFile;
        private DownloadTool tool;
        private StateChangeListener listener;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSavePath(String dir, String fileName) {
            this.saveFile = new File(dir, fileName);
            return this;
        }

        public Builder setTool(DownloadTool tool) {
            this.tool = tool;
            return this;
        }

        public Builder setStateChangeListener(StateChangeListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Starts the download and answers its id, which the listener's calls carry. The work begins
         * once the main thread's current task is done, so a caller there can keep the id before the
         * listener hears of it.
         */
        public int start() {
            final DownloadRequest request = new DownloadRequest(ids.incrementAndGet(), url, saveFile, tool, listener);
            running.put(url, request);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EXECUTOR.execute(request);
                }
            });
            return request.id;
        }
    }
}
