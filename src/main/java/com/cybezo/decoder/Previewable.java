package com.cybezo.decoder;

import android.support.v4.app.Fragment;

import com.PreviewCallback;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnTouchPageListener;

/**
 * Base of the fragments that show a file inside a preview page.
 */
public abstract class Previewable extends Fragment {
    protected OnTouchPageListener previewListener;
    private String openedPath;

    public void setOnTouchPageListener(OnTouchPageListener listener) {
        previewListener = listener;
    }

    /**
     * Opens the source in this fragment, asking the callback for what the document needs; a file
     * it has opened already stays open and is not opened again.
     */
    public void loadPreview(PreviewParams params, PreviewCallback callback) {
        if (!params.getPath().equals(openedPath) && openDocument(params, callback)) {
            openedPath = params.getPath();
        }
    }

    /**
     * Subclasses open the document and return true when it opened; the base opens nothing.
     */
    public boolean openDocument(PreviewParams params, PreviewCallback callback) {
        return false;
    }

    public abstract int getPageCount();
}
