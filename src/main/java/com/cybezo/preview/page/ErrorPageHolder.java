/*
 * Wraps the error page inside the fragment's PageContainer. It looks up the text, image and button
 * once. showError then sets the text and reconfigures the single button as download, reload or
 * hidden.
 */
package com.cybezo.preview.page;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.utils.AppStateManager;
import com.cybezo.zju.R;

class ErrorPageHolder {
    Button retryButton;
    TextView errorText;
    ImageView errorImage;
    final BasePreviewFragment fragment;

    /**
     * Requires fragment.pageContainer to be set already, since the error page views are taken from
     * it.
     */
    ErrorPageHolder(BasePreviewFragment fragment) {
        this.fragment = fragment;
        View view = fragment.pageContainer.getErrorPage();
        errorText = view.findViewById(R.id.preview_errorText);
        errorImage = view.findViewById(R.id.preview_errorImage);
        retryButton = view.findViewById(R.id.error_button);

    }

    /**
     * Button setup is skipped when the host activity is no longer alive; the listener reads the
     * fragment's current file item when clicked.
     */
    void showDownloadButton() {
        if (AppStateManager.isActivityAlive(fragment.getActivity())) {
            fragment.errorPageHolder.setButton(fragment.getString(R.string.downloaded_origin_file), new DownloadClickListener(this));
        }
    }

    void setErrorText(String msg) {
        if (errorText != null) {
            errorText.setText(msg);
        }
    }

    /**
     * The one button is reused, so each call replaces its text and listener and makes it visible.
     */
    void setButton(String buttonText, View.OnClickListener onClickListener) {
        if (retryButton != null) {
            retryButton.setText(buttonText);
            retryButton.setOnClickListener(onClickListener);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    void setButtonVisible(boolean visible) {
        if (retryButton != null) {
            retryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    void showReloadButton() {
        if (AppStateManager.isActivityAlive(fragment.getActivity())) {
            fragment.errorPageHolder.setButton(fragment.getString(R.string.preview_reload_source), new ReloadClickListener(this));
        }
    }

}
