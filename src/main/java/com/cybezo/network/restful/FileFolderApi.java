package com.cybezo.network.restful;

import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.CollaberListResponse;

/**
 * Requests about the drive's files and folders.
 */
public class FileFolderApi {

    /** The folders and files in a folder; folder 0 is the root of the user's personal space. */
    public static RestRequest<DataTypes.FolderChildrenResponse> getFolderChildren(long folderId) {
        return RestRequest.get("api/folder/children", DataTypes.FolderChildrenResponse.class).param("folder_id", folderId);
    }

    /** Makes the item one of the user's common-use items, or no longer one. */
    public static RestRequest<Object> setFrequentlyUsed(BaseItem item, boolean used) {
        return RestRequest.put("api/item/frequently_used", Object.class).param("type", item.isFolder() ? "folder" : "file")
                .param("id", item.id).param("is_frequently_used", used);
    }

    /**
     * A page of the files and folders whose name, description, content or tags the keyword hits,
     * in the folder (a folder id of 0 or less searches the whole space).
     *
     * @param uuid the uuid of the search that this page continues, or null for a new search
     */
    public static RestRequest<DataTypes.SearchResultBundle> searchFile(String keyword, int page, long folderId, String uuid) {
        return RestRequest.get("api/search/file", DataTypes.SearchResultBundle.class).param("keyword", keyword)
                .param("page", page).param("folder_id", folderId).param("uuid", uuid == null ? "" : uuid);
    }

    /**
     * Copies the item, or moves it when move is set, into the folder (0: the space's root); the
     * answer is the copy or the moved item.
     */
    public static RestRequest<BaseItem> copyOrMove(BaseItem item, long folderId, boolean move) {
        return RestRequest.post(move ? "api/item/move" : "api/item/copy", BaseItem.class)
                .param("type", item.isFolder() ? "folder" : "file").param("id", item.id).param("folder_id", folderId);
    }

    /**
     * Uploads a file into the folder, as a new version of the folder's file of that name if there
     * is one. The params go in the query and the file's bytes are the body (NetCall.upload).
     */
    public static RestRequest<DataTypes.UploadFileResponse> uploadFile(long folderId, String name) {
        return RestRequest.post("api/file/upload", DataTypes.UploadFileResponse.class).param("folder_id", folderId).param("name", name);
    }

    /** Copies the drive's file into the folder, as uploadFile does with a device's file. */
    public static RestRequest<DataTypes.UploadFileResponse> copyFile(long fileId, long folderId) {
        return RestRequest.post("api/file/copy", DataTypes.UploadFileResponse.class).param("file_id", fileId).param("folder_id", folderId);
    }

    /** A folder's collaborators, accepted and not yet accepted, and the user's role on the folder. */
    public static RestRequest<CollaberListResponse> getFolderCollabers(long folderId) {
        return RestRequest.get("api/folder/collabs", CollaberListResponse.class).param("folder_id", folderId);
    }

    /** The file's comments; a comment id above 0 is the message the page was opened from, marked read. */
    public static RestRequest<DataTypes.CommentItemBundle> getCommentBundle(long itemId, long commentId) {
        return RestRequest.get("api/file/comments", DataTypes.CommentItemBundle.class).param("file_id", itemId).param("comment_id", commentId);
    }

    public static RestRequest<FileItem> getFileInfo(long itemId) {
        return RestRequest.get("api/file/info", FileItem.class).param("file_id", itemId);
    }

    public static RestRequest<FileItem> getFolderInfo(long folderId) {
        return RestRequest.get("api/folder/info", FileItem.class).param("folder_id", folderId);
    }

    public static RestRequest<Comment> sendComment(long fileId, String content) {
        return RestRequest.post("api/comment", Comment.class).param("file_id", fileId).param("content", content);
    }

    /** The voice file is the body (NetCall.upload); the params go in the query. */
    public static RestRequest<Comment> sendVoiceComment(long fileId, long voiceLength) {
        return RestRequest.post("api/comment/voice", Comment.class).param("file_id", fileId).param("voice_length", voiceLength);
    }

    /** The path of a voice comment's sound, served as bytes. */
    public static String getVoicePath(long commentId) {
        return "api/comment/voice/" + commentId;
    }

    /**
     * The path of a file's preview, served as bytes: a PDF, image or media file; a failed preview
     * answers its representation's fail reason.
     */
    public static String getPreviewPath(long fileId) {
        return "api/file/preview/" + fileId;
    }

    public static RestRequest<Object> deleteComment(long commentId) {
        return RestRequest.delete("api/comment", Object.class).param("comment_id", commentId);
    }

    public static RestRequest<Object> markCommentRead(long commentId) {
        return RestRequest.put("api/comment/read", Object.class).param("comment_id", commentId);
    }
}
