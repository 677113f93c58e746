/*
 * Loads a file's comment bundle and its file info in the background, one request after the other,
 * then hands both to the presenter's view on the main thread. If a request fails, the work stops
 * there and the error is reported through the presenter instead.
 */
package com.cybezo.comments.file;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class LoadFileCommentProcess extends BaseProcessable {
    final FileCommentPresenter presenter;
    final long itemId;
    final long commentId;

    LoadFileCommentProcess(FileCommentPresenter presenter, long itemId, long commentId) {
        this.presenter = presenter;
        this.itemId = itemId;
        this.commentId = commentId;
    }

    @Override
    protected Object doInBackground(ProcessParam params) {
        try {
            // The bundle is fetched first, so if that request fails the file info is never
            // requested. The results are packed as [fileItem, bundle], which is the order
            // onPostExecute unpacks.
            DataTypes.CommentItemBundle bundle = (DataTypes.CommentItemBundle) NetEngine.dataEngine().request(FileFolderApi.getCommentBundle(itemId, commentId)).execute();
            FileItem fileItem = (FileItem) NetEngine.defaultEngine().request(FileFolderApi.getFileInfo(itemId)).execute();
            return new Object[]{fileItem, bundle};
        } catch (NetworkException e) {
            // A positive comment id is still marked read when loading fails, through the
            // presenter's MessagePresenter.
            if (commentId > 0) {
                presenter.messagePresenter.markCommentRead(commentId);
            }
            presenter.handleNetworkError(e);
        }
        // A failed load has no result, and onPostExecute then does nothing.
        return null;
    }

    /** Shows both results on the main thread. */
    @Override
    protected void onPostExecute(ProcessParam params, Object result) {
        if (result != null) {
            Object[] loaded = (Object[]) result;
            presenter.view.showFileComments((FileItem) loaded[0], (DataTypes.CommentItemBundle) loaded[1]);
        }
    }
}
