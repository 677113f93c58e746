/*
 * Carries one progress value and message to the UI thread, where the loading holder applies them.
 */
package com.cybezo.preview.page;

class LoadProgressRunnable implements Runnable {
    final BasePreviewFragment fragment;
    final int progress;
    final String message;

    LoadProgressRunnable(BasePreviewFragment fragment, int progress, String message) {
        this.fragment = fragment;
        this.progress = progress;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.loadingPageHolder.updateProgress(progress, message);
    }
}
