package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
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
}
