/*
 * Plays a file in a VideoView centred in a black frame, with a MediaController attached.
 * openDocument sets the path and starts at once, and onPause pauses the player. The frame and
 * player are package-visible so the audio previewer can add to the frame.
 */
package com.cybezo.decoder.mediaContainer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.PreviewCallback;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;

/**
 * Plays a video file on black, with the system's media controls.
 */
public class VideoPreviewFragment extends Previewable {

    FrameLayout layout;
    VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new FrameLayout(getActivity());
        layout.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(getActivity());
        videoView.setMediaController(new MediaController(getActivity()));
        // The video spans the full width, its height wraps the video, and it is centred in the
        // frame.
        layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    @Override
    public boolean openDocument(PreviewParams params, PreviewCallback callback) {
        videoView.setVideoPath(params.getPath());
        videoView.start();
        // Reports success without checking the file, so an unplayable file is not caught here the
        // way the image previewer catches an unreadable image.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public int getPageCount() {
        return 1;
    }
}
