package com.cybezo.comments.file;

import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;

import java.util.List;

/**
 * The file comment page as FileCommentPresenter sees it. Calls may come on a worker thread.
 */
public interface IFileCommentView {

    /** The comment's message was marked read. */
    void markRead(long commentId);

    void deleteCommentSuccess(Comment comment);

    void showFileComments(FileItem fileItem, DataTypes.CommentItemBundle bundle);

    /** Members picked to be mentioned (@) in the comment. */
    void onMembersSelected(List members);
}
