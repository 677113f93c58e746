/*
 * Installs a loading page in the fragment's PageContainer, choosing its layout by the current file
 * type, and keeps its progress view and text for later updates.
 */
package com.cybezo.preview.page;

import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.decoder.widget.DonutProgress;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.zju.R;

class LoadingPageHolder {
    ProgressBar progressBar;
    TextView loadingText;
    final BasePreviewFragment fragment;
    DonutProgress donutProgress;

    LoadingPageHolder(BasePreviewFragment fragment) {
        this.fragment = fragment;
        // Images use a donut progress view and set donutProgress; other files use a simple or full
        // loading layout and set progressBar. The file type is read from currentFileItem at
        // construction time.
        if (CybezoFileCache.isImage(fragment.currentFileItem)) {
            fragment.pageContainer.setLoadingPage(LayoutInflater.from(fragment.getContext()).inflate(R.layout.viewer_image_loading, null));
            donutProgress = fragment.pageContainer.findViewById(R.id.loading_image_progress);
        } else if (CybezoFileCache.useSimpleLoading(fragment.currentFileItem)) {
            fragment.pageContainer.setLoadingPage(LayoutInflater.from(fragment.getContext()).inflate(R.layout.loading, null));
            progressBar = fragment.pageContainer.findViewById(R.id.loading_progress);
        } else {
            fragment.pageContainer.setLoadingPage(LayoutInflater.from(fragment.getContext()).inflate(R.layout.viewer_loading, null));
            progressBar = fragment.pageContainer.findViewById(R.id.loading_progress);
        }
        loadingText = fragment.pageContainer.findViewById(R.id.loadingText);
        if (loadingText != null) {
            loadingText.setText(fragment.getString(R.string.repertation_download));
        }
    }

    void updateProgress(int progress, String message) {
        // Progress only moves forward: after 45, a later 30 is ignored, so out-of-order posts
        // cannot pull the indicator back.
        if (progressBar != null) {
            if (progress > progressBar.getProgress()) {
                progressBar.setProgress(progress);
            }
        } else {
            if (progress > donutProgress.getProgress()) {
                donutProgress.setProgress(progress);
            }
        }
        // The text is changed only when it differs from what is shown.
        if (loadingText != null && !message.equals(loadingText.getText().toString())) {
            loadingText.setText(message);
        }
    }
}
