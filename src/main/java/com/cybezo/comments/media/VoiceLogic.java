package com.cybezo.comments.media;

import android.os.Handler;
import android.os.Looper;

import com.cybezo.fileload.VoiceFileLoadManager;
import com.cybezo.model.Comment;

/**
 * Plays the comment's voice once its file is fetched, if the comment is still the one tapped, and
 * animates its view; a failed fetch lets the comment go.
 */
public class VoiceLogic implements VoiceFileLoadManager.OnVoiceFileLoadListener {

    private final VoicePlayPresenter presenter;
    private final Comment comment;

    public VoiceLogic(VoicePlayPresenter presenter, Comment comment) {
        this.presenter = presenter;
        this.comment = comment;
    }

    @Override
    public void onVoiceFileLoaded(final String filePath) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (comment.equals(presenter.playingComment)) {
                    presenter.isPlaying = true;
                    presenter.showPlayingAnimation(presenter.playingView);
                }
                presenter.onVoiceFileReady(comment, filePath);
            }
        });
    }

    @Override
    public void onVoiceFileLoadFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (comment.equals(presenter.playingComment)) {
                    presenter.playingComment = null;
                    presenter.playingView = null;
                }
            }
        });
    }
}
