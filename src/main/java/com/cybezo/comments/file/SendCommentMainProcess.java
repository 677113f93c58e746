/*
 * Sends a comment on a file off the main thread and then reports the outcome through
 * FileCommentPresenter. doInBackground returns either the request's result or the NetworkException
 * it threw. onPostExecute gets that value with the same params and picks its path by the value's
 * type. A text comment takes priority: the voice entries are read only when "content" is absent.
 */
package com.cybezo.comments.file;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCall;
import com.cybezo.network.scene.NetEngine;

import java.io.File;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Posts a comment on the file under "ItemInfo": the text under "content", or else the voice file
 * under "voice_data" with its length in seconds under "voice_length". Then the sending dialog goes
 * and the comments are loaded again, or the error is handled.
 */
class SendCommentMainProcess extends BaseProcessable {

    private final FileCommentPresenter presenter;
    private final BaseActivity activity;

    SendCommentMainProcess(FileCommentPresenter presenter, BaseActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(ProcessParam params) {
        FileItem file = (FileItem) params.get("ItemInfo");
        String content = (String) params.get("content");
        try {
            // Any non-null content, even an empty string, is sent as text, and the voice entries
            // are then ignored.
            if (content != null) {
                return NetEngine.defaultEngine().request(FileFolderApi.sendComment(file.id, content)).execute();
            }
            // Without text, "voice_length" must be set, since unboxing a null Long throws and only
            // NetworkException is caught here.
            long length = (Long) params.get("voice_length");
            return NetEngine.defaultEngine().request(FileFolderApi.sendVoiceComment(file.id, length))
                    .upload(new File((String) params.get("voice_data")), new NetCall.ProgressListener() {
                        @Override
                        public boolean onProgress(long sentBytes, long totalBytes) {
                            return true;
                        }
                    });
        } catch (NetworkException e) {
            // The exception is returned rather than thrown so that onPostExecute can tell a
            // failure by its type.
            return e;
        }
    }

    @Override
    protected void onPostExecute(ProcessParam params, Object result) {
        // The sending dialog is dismissed on both outcomes, before the error is handled or the
        // comments are reloaded.
        LoadingBuilder.dismiss(activity.getSupportFragmentManager());
        if (result instanceof NetworkException) {
            presenter.handleNetworkError((NetworkException) result);
        } else {
            // Reloads the file and its comments so that the new comment is shown.
            presenter.loadFileAndComment(((FileItem) params.get("ItemInfo")).id, 0);
        }
    }
}
