/*
 * Reuses the video previewer's black frame and player for an audio file, and adds the file's name
 * as a white label at the top centre. onCreateView must run before openDocument, which sets the
 * label and then hands playback to the parent.
 */
package com.cybezo.decoder.mediaContainer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PreviewCallback;
import com.cybezo.decoder.common.PreviewParams;

/**
 * Plays an audio file with the system's media controls, under the file's name.
 */
public class AudioPreviewFragment extends VideoPreviewFragment {

    TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        nameView = new TextView(getActivity());
        nameView.setTextColor(Color.WHITE);
        // layout is the parent's frame, set by super.onCreateView just above, so this call has to
        // come after it.
        layout.addView(nameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        return view;
    }

    @Override
    public boolean openDocument(PreviewParams params, PreviewCallback callback) {
        nameView.setText(params.getName());
        return super.openDocument(params, callback);
    }
}
