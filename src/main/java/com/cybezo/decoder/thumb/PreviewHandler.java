package com.cybezo.decoder.thumb;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the thumbnail strip's jumps on the main thread. A seek stays pending from the moment it is
 * posted until its page has loaded; a newer seek or preview replaces one not yet run.
 */
public class PreviewHandler extends Handler {
    private int pendingIndex = -1;
    private CancelalbeRunnable seek;
    private CancelalbeRunnable preview;

    public PreviewHandler() {
        super(Looper.getMainLooper());
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    /**
     * True while a seek to this index waits for its page.
     */
    public boolean isPending(int index) {
        return pendingIndex == index;
    }

    public void onPageLoaded(int index) {
        if (pendingIndex == index) {
            pendingIndex = -1;
        }
    }

    public void postSeek(CancelalbeRunnable runnable) {
        cancel(preview);
        cancel(seek);
        seek = runnable;
        pendingIndex = runnable.index;
        post(runnable);
    }

    public void postPreview(CancelalbeRunnable runnable) {
        cancel(preview);
        preview = runnable;
        post(runnable);
    }

    private void cancel(CancelalbeRunnable runnable) {
        if (runnable != null) {
            runnable.cancelled = true;
            removeCallbacks(runnable);
        }
    }

    /**
     * A jump to a page that does nothing once a newer one replaced it.
     */
    public static abstract class CancelalbeRunnable implements Runnable {
        final int index;
        boolean cancelled;

        public CancelalbeRunnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            if (!cancelled) {
                execute();
            }
        }

        public abstract void execute();
    }
}
