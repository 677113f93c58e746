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

    /** A folder's collaborators, accepted and not yet accepted, and the user's role on the folder. */
    public static RestRequest<CollaberListResponse> getFolderCollabers(long folderId) {
        return RestRequest.get("api/folder/collabs", CollaberListResponse.class).param("folder_id", folderId);
    }
}
