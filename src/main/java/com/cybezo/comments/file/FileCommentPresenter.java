/*
 * Drives a file's comment page: loading the file with its comments, sending text or voice
 * comments, deleting a comment after confirmation, opening the item's location, a contact or the
 * member editor, and turning network errors into dialogs. Loading and sending run as TaskBuilder
 * processes that report to the view held here. Deletion goes through NetEngine and reports back
 * through view.deleteCommentSuccess. A MessagePresenter is kept so that a failed load can still
 * mark its comment as read. Access, not-found and permission errors close the page through a
 * non-cancelable dialog; other errors go to the base class.
 */
package com.cybezo.comments.file;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.comments.CommentPresenter;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.Comment;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.workbench.message.presenter.MessagePresenter;
import com.cybezo.zju.R;

import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.ProcessParam;

public class FileCommentPresenter extends CommentPresenter {
    /**
     * Receives every result; LoadFileCommentProcess reads this field directly from within the
     * package.
     */
    IFileCommentView view;
    /**
     * Used by LoadFileCommentProcess to mark a comment read when loading fails with a comment id
     * set.
     */
    MessagePresenter messagePresenter;

    public FileCommentPresenter(BasePageInterface pageInterface, IFileCommentView view) {
        super(pageInterface);
        this.view = view;
        // Whenever MessagePresenter reports a comment as read, the id is passed on to the view so
        // its list can update.
        messagePresenter = new MessagePresenter(pageInterface, new MessagePresenter.MessageMarkFeature() {
            @Override
            public void markRead(long comment_id) {
                view.markRead(comment_id);
            }
        });
    }

    /**
     * The dialog is not cancelable and has only an OK button, so the only way out is leaving the
     * page: OK calls onBackPressed on the host activity. It is used for errors after which the
     * file page cannot be shown.
     */
    private void showErrorDialog(String message) {
        SimpleDialogBuilder.builder().setContent(message).setPositiveText(getString(R.string.ok)).setCancelable(false).setOnPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                getPageInterface().getHostActivity().onBackPressed();
            }
        }).build().show(getPageInterface().getHostActivity().getSupportFragmentManager(), "error_confirm");
    }

    /**
     * Sends the delete request for comment.id. On success the view removes the comment; on failure
     * the error goes through handleNetworkError below, which may close the page.
     */
    private void deleteComment(final Comment comment) {
        NetEngine.defaultEngine().request(FileFolderApi.deleteComment(comment.id)).enqueue(new NetCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                view.deleteCommentSuccess(comment);
            }

            @Override
            public void onFailure(NetworkException exception) {
                handleNetworkError(exception);
            }
        });
    }

    /**
     * Runs as a task. LoadFileCommentProcess hands the results to the view on the main thread;
     * nothing comes back here.
     */
    public void loadFileAndComment(long itemId, long commentId) {
        TaskBuilder.getInstance().execute(new LoadFileCommentProcess(this, itemId, commentId));
    }

    public void openMemberEditor(BasePageInterface fragment, FileItem fileItem) {
        EditMemberPresenter.openEditMember(fragment, fileItem);
    }

    /**
     * Only the positive button deletes; the negative button just dismisses the dialog.
     */
    public void confirmDeleteComment(final Comment comment) {
        SimpleDialogBuilder.builder().setContent(getString(R.string.sure_delete_the_comment)).setPositiveText(getString(R.string.delete)).setNegativeText(getString(R.string.ask_next)).setOnPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                deleteComment(comment);
            }
        }).build().show(getPageInterface().getHostActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    /**
     * Acts only when the chosen action's title equals the localized delete string, so callers pass
     * the menu item's visible text; any other title is ignored.
     */
    public void onDeleteDialogAction(Comment comment, String title) {
        if (getString(R.string.delete).equals(title))

        {
            confirmDeleteComment(comment);
        }
    }

    //open parent_folder_list
    public void openItemLocation(final FileItem fileItem) {
        // A positive parent folder id means the file sits in a folder, so a wait message is shown
        // and the folder's info is fetched before opening it. With no parent, a personal-space
        // file opens the personal space root. Any other case does nothing.
        if (fileItem.getParent_folder_id() > 0) {
            String msg = getString(R.string.please_wait_with_ending);
            showLoading(msg, "goto_folder_list");
            ItemOperatorHelper.getInstance(getContext()).loadFolderInfo(fileItem.getParent_folder_id(), new ItemOperatorHelper.SuccessAction<FileItem>() {
                @Override
                public void onSuccess(FileItem result) {
                    CybezoRedirector.gotoFolder(getContext(), result);
                }
            });
        } else if (fileItem.full_space != null && fileItem.full_space.isType(SpaceType.Type.personal_space)) {
            SpaceLocation spaceLocation = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
            CybezoRedirector.gotoSpace(getContext(), spaceLocation, "");
        }
    }

    public void sendComment(FileItem file, String content) {
        // Null or empty content is dropped silently and no loading dialog appears. Otherwise a
        // non-cancelable sending dialog is shown and SendCommentMainProcess runs with the file
        // under "ItemInfo" and the text under "content".
        if (!TextUtils.isEmpty(content)) {
            LoadingBuilder.builder().message(getString(R.string.sending)).setCancelable(false).build().show(getPageInterface().getSupportFragmentManager());
            // The page's context must be a BaseActivity, or this cast throws ClassCastException.
            BaseActivity activity = (BaseActivity) getContext();
            TaskBuilder.getInstance().execute(new SendCommentMainProcess(this, activity).withParam(new ProcessParam("ItemInfo", file).put("content", content)));
        }
    }

    /**
     * Follows the same flow as sendComment but with no content check; the recorded file path and
     * its length are passed under "voice_data" and "voice_length".
     */
    public void sendVoiceComment(FileItem file, String filePath, long length) {
        LoadingBuilder.builder().message(getString(R.string.sending)).setCancelable(false).build().show(getPageInterface().getSupportFragmentManager());
        BaseActivity activity = (BaseActivity) getContext();
        TaskBuilder.getInstance().execute(new SendCommentMainProcess(this, activity).withParam(new ProcessParam("ItemInfo", file).put("voice_data", filePath).put("voice_length", length)));
    }

    public void openContact(Contact contact) {
        CybezoRedirector.gotoContactDetail(pageInterface.getHostActivity(), contact);
    }

    @Override
    public void handleNetworkError(NetworkException networkException) {
        // Three exception types end the page through showErrorDialog, each with its own message. A
        // null exception, or any other type, falls through to the base handler.
        if (networkException != null) {
            Context context = getContext();
            if (networkException.getExceptionType() == NetworkException.NetExcep.resource_access_denied) {
                showErrorDialog(context.getString(R.string.no_access_to_file_of_comment));
                return;
            } else if (networkException.getExceptionType() == NetworkException.NetExcep.resource_not_found) {
                showErrorDialog(context.getString(R.string.invalid_item_info));
                return;
            } else if (networkException.getExceptionType() == NetworkException.NetExcep.action_permission_denied) {
                showErrorDialog(context.getString(R.string.no_permission_view_comment));
                return;
            }
        }
        super.handleNetworkError(networkException);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 203 with RESULT_OK is consumed here and returns true even when no extras or
        // no members came back. Only a non-empty selection reaches the view. Every other result
        // goes to the base class.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                List users = EditMemberPresenter.getSelectedMembers(data.getExtras());
                if (!users.isEmpty()) {
                    view.onMembersSelected(users);
                }
            }
            return true;
        } else {
            return super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
