/*
 * Tracks which voice comment is playing and which ImageView shows its animation, and starts
 * playback through SpeexManager once a subclass has loaded the audio file. togglePlay first stops
 * current playback and resets both icons. It then either starts loading the new comment or, if the
 * same comment was tapped, clears the playing state. The load listener is a VoiceLogic for that
 * comment. onVoiceFileReady plays only if that comment is still the selected one, so a file that
 * arrives after the user switched is ignored. updatePlayingView keeps the animation on the right
 * view when list rows are rebound.
 */
package com.cybezo.comments.media;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cybezo.fileload.VoiceFileLoadManager;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.model.Comment;
import com.cybezo.zju.R;
import com.gauss.SpeexManager;

public abstract class VoicePlayPresenter extends Presenter {

    boolean isPlaying = false;

    /**
     * A running task is interrupted and dropped when a new file becomes ready.
     */
    VoicePlayTask playTask;

    ImageView playingView;

    Comment playingComment;

    /**
     * The bg_comment_voiceplay resource must be an AnimationDrawable, or the cast fails. A null
     * view is ignored.
     */
    final void showPlayingAnimation(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.bg_comment_voiceplay);
            Drawable drawable = imageView.getDrawable();
            ((AnimationDrawable) drawable).start();
        }
    }

    void onVoiceFileReady(Comment comment, final String filePath) {
        if (comment.equals(playingComment)) {
            if (playTask != null && playTask.isAlive()) {
                playTask.interrupt();
                playTask = null;
            }
            Looper looper = Looper.myLooper();
            if (looper == null)
                Looper.prepare();
            // Playback is posted to the main looper with a 100 ms delay, so play runs on the main
            // thread even when a worker thread calls this method.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    SpeexManager.getInstance().play(filePath);
                }

            }, 100);
        }
    }

    /**
     * Stops any running animation before swapping in the static signal icon; a drawable that is
     * not animated is simply replaced.
     */
    final void showIdleSignal(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();
            }
            imageView.setImageResource(R.drawable.vector_voice_signal_3);
        }
    }

    public void stopPlayback() {
        SpeexManager.getInstance().stop();
    }

    public void togglePlay(Comment comment, ImageView playImageView) {
        // playingComment is read before any state changes so that tapping the playing comment
        // again counts as a stop. For example, tapping A starts loading A, and tapping A again
        // clears it. Tapping B while A is selected idles A's icon and loads B.
        Comment playing = playingComment;
        SpeexManager.getInstance().stop();
        showIdleSignal(playingView);
        showIdleSignal(playImageView);
        isPlaying = false;
        if (!comment.equals(playing)) {
            playingComment = comment;
            playingView = playImageView;
            loadVoiceFile(comment, new VoiceLogic(this, comment));
        } else {
            playingComment = null;
            playingView = null;
        }
    }

    protected abstract void loadVoiceFile(Comment comment, VoiceFileLoadManager.OnVoiceFileLoadListener onVoiceFileLoadListener);

    public void updatePlayingView(Comment comment, ImageView imageView) {
        // Acts only while isPlaying. If a rebound view now shows another comment, it loses the
        // animation and is no longer tracked. If the playing comment is bound to a new view, the
        // animation moves there.
        if (isPlaying) {
            if (imageView == playingView && !comment.equals(playingComment)) {
                showIdleSignal(playingView);
                playingView = null;
            } else if (imageView != playingView && comment.equals(playingComment)) {
                showIdleSignal(playingView);
                playingView = imageView;
                showPlayingAnimation(playingView);
            }
        }
    }

}
