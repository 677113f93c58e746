/*
 * Runs a file's comments page. onCreate wires the views and asks FileCommentPresenter to load the
 * file and its comments from the ids in the intent. The presenter answers through the
 * IFileCommentView methods, and markRead, deleteCommentSuccess and showFileComments post their
 * work to the UI thread, so they can be called from any thread. The file field stays null until
 * showFileComments runs, and the name, send, @ and voice buttons ignore taps until then.
 * VoicePlayPresenter plays voice comments and stops on pause, while a MediaRecorder records a new
 * one between two taps of the voice button.
 */
package com.cybezo.comments.file;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.comments.media.VoicePlayPresenter;
import com.cybezo.fileload.VoiceFileLoadManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.zju.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A file's comments page, for the file under "file_id" (and "comment_id", the comment a message
 * points at): the file's name, which opens its folder, and its comments, text or voice (a tap
 * plays or stops); one's own comments can be deleted. Below, @ picks collaborators to mention, a
 * text is sent, and the voice button records a voice comment and sends it on the second tap.
 */
public class FileCommentActivity extends BaseActionBarActivity implements IFileCommentView {

    FileCommentPresenter presenter;
    VoicePlayPresenter voicePresenter;
    /**
     * Null until the presenter delivers the file; guards every action that needs it.
     */
    FileItem file;
    /**
     * Backs the adapter; changed only on the UI thread, followed by notifyDataSetChanged.
     */
    final List<Comment> comments = new ArrayList<>();
    private final CommentAdapter adapter = new CommentAdapter();
    private EditText input;
    private Button voiceButton;
    /**
     * Non-null exactly while recording; toggleRecording uses it as its only record of that state.
     */
    private MediaRecorder recorder;
    /**
     * The file being recorded, whose path is sent when recording stops.
     */
    private File recordFile;
    /**
     * Wall-clock milliseconds at start, used to work out the voice length.
     */
    private long recordStart;

    public static void open(Context context, FileItem file) {
        // Puts only the id; onCreate parses it from its string form.
        context.startActivity(new Intent(context, FileCommentActivity.class).putExtra("file_id", file.id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_comment);
        presenter = new FileCommentPresenter(this, this);
        // The anonymous subclass tells the play presenter to load voice files through
        // VoiceFileLoadManager.
        voicePresenter = new VoicePlayPresenter() {
            @Override
            protected void loadVoiceFile(Comment comment, VoiceFileLoadManager.OnVoiceFileLoadListener listener) {
                VoiceFileLoadManager.loadVoiceFile(comment, listener);
            }
        };
        ((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
        input = findViewById(R.id.comment_input);
        findViewById(R.id.comment_file_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null) {
                    presenter.openItemLocation(file);
                }
            }
        });
        findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null) {
                    presenter.sendComment(file, input.getText().toString());
                    // The input is cleared as soon as the text is handed over, before any result
                    // of the send comes back.
                    input.setText("");
                }
            }
        });
        findViewById(R.id.comment_at).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null) {
                    presenter.openMemberEditor(FileCommentActivity.this, file);
                }
            }
        });
        voiceButton = findViewById(R.id.comment_voice);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });
        // The extras must exist. Both ids are read as Object and parsed from String.valueOf, so a
        // long or a numeric string works; a missing comment_id becomes 0.
        Object fileId = getIntent().getExtras().get("file_id");
        Object commentId = getIntent().getExtras().get("comment_id");
        presenter.loadFileAndComment(Long.parseLong(String.valueOf(fileId)), commentId == null ? 0 : Long.parseLong(String.valueOf(commentId)));
    }

    @Override
    public boolean setupActionBar() {
        // Only the title is set, so the Params defaults show the back button.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.comments)).build());
        return true;
    }

    /** Starts recording (after asking for the microphone), or stops it and sends the voice. */
    void toggleRecording() {
        if (file == null) {
            return;
        }
        // No recorder means not recording, so this tap starts a recording.
        if (recorder == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // This tap only asks for the permission and returns; a later tap, once the
                // permission is granted, starts recording.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                return;
            }
            // The timestamp in the name gives each recording its own file in the cache directory.
            recordFile = new File(getCacheDir(), "voice_record_" + System.currentTimeMillis());
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start; another order throws.
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(recordFile.getPath());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                // On failure the recorder is released and cleared, so the next tap starts over
                // from scratch and the button keeps its record label.
                recorder.release();
                recorder = null;
                return;
            }
            recordStart = System.currentTimeMillis();
            voiceButton.setText(R.string.stop_recording);
        } else {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded; the upload answers the error
            }
            // Released even when stop threw, and cleared so the next tap starts a new recording.
            recorder.release();
            recorder = null;
            voiceButton.setText(R.string.record_voice);
            // Rounds to the nearest second with a minimum of 1: 2,400 ms gives (2,400 + 500) /
            // 1,000 = 2, 2,600 ms gives 3, and 300 ms gives 0, raised to 1.
            long seconds = Math.max(1, (System.currentTimeMillis() - recordStart + 500) / 1000);
            // The path is sent even when stop failed.
            presenter.sendVoiceComment(file, recordFile.getPath(), seconds);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets first pick of the result; the base class sees it only when the
        // presenter does not claim it.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page leaves the foreground.
        voicePresenter.stopPlayback();
    }

    @Override
    public void markRead(final long commentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call replaces the result, so the opener sees only the last comment marked
                // read.
                setResult(RESULT_OK, new Intent().putExtra("read_comment_id", commentId));
            }
        });
    }

    @Override
    public void deleteCommentSuccess(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the first element that Comment.equals matches.
                comments.remove(comment);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showFileComments(final FileItem fileItem, final DataTypes.CommentItemBundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting file first lets the buttons act from this point on.
                file = fileItem;
                ((TextView) findViewById(R.id.comment_file_name)).setText(fileItem.name);
                comments.clear();
                // A null comment list leaves the page empty rather than failing.
                if (bundle.comments != null) {
                    comments.addAll(bundle.comments);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMembersSelected(List members) {
        for (Object member : members) {
            input.append("@" + ((User) member).getName() + " ");
        }
    }

    /** The comment rows; a voice row plays on a tap, its animation following the playing comment. */
    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Comment getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Comment ids serve as row ids.
            return comments.get(position).id;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row gets the default voice icon once; a recycled row keeps its view, and
            // updatePlayingView below sets the state.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
                ((ImageView) view.findViewById(R.id.comment_voice_play)).setImageResource(R.drawable.vector_voice_signal_3);
            }
            final Comment comment = getItem(position);
            TextView creator = view.findViewById(R.id.comment_creator);
            // A comment without a creator shows an empty name, and a tap on it does nothing.
            creator.setText(comment.creator == null ? "" : comment.creator.getName());
            creator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.creator != null) {
                        presenter.openContact(comment.creator);
                    }
                }
            });
            ((TextView) view.findViewById(R.id.comment_content)).setText(comment.isVoice()
                    ? getString(R.string.voice_comment_length, comment.voice_length) : comment.content);
            final ImageView voice = view.findViewById(R.id.comment_voice_play);
            voice.setVisibility(comment.isVoice() ? View.VISIBLE : View.GONE);
            // Runs on every bind, because a recycled row may still show another comment's playing
            // state.
            voicePresenter.updatePlayingView(comment, voice);
            // Text rows get a null listener, so a recycled row drops the play listener of the
            // voice comment it held before.
            view.setOnClickListener(!comment.isVoice() ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voicePresenter.togglePlay(comment, voice);
                }
            });
            // The logged-in user is read from the settings on each bind.
            UserInfo me = AppDataCache.getUserInfo();
            View delete = view.findViewById(R.id.comment_delete);
            // Delete shows only when the creator's id matches the logged-in user's id; with no
            // stored user it never shows.
            delete.setVisibility(comment.creator != null && me != null && comment.creator.id == me.id ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete view must be a TextView; its current label is passed on as the
                    // chosen action.
                    presenter.onDeleteDialogAction(comment, ((TextView) v).getText().toString());
                }
            });
            return view;
        }
    }
}
