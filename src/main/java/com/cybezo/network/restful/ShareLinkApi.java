package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;

/**
 * Requests of shares with colleagues and their links.
 */
public class ShareLinkApi {

    /** The user's shares of the item. */
    public static RestRequest<DataTypes.ShareProcessesResponse> getShareProcesses(BaseItem item) {
        return RestRequest.get("api/process/share", DataTypes.ShareProcessesResponse.class).param("item_id", item.id);
    }

    /**
     * Shares the process's item with the users (userIds) and with the groups and departments
     * (groupIds); watermark marks what the readers forward.
     */
    public static RestRequest<DataTypes.ShareProcessInfoResponse> createShareProcess(ShareProcess process, long[] groupIds, long[] userIds, boolean watermark) {
        return RestRequest.post("api/process/share", DataTypes.ShareProcessInfoResponse.class)
                .param("item_id", process.share_link.item.id).param("group_ids", groupIds)
                .param("reader_ids", userIds).param("is_forward_watermark", watermark);
    }

    /** Adds the readers aids, takes away rids, and the readers irids read again. */
    public static RestRequest<DataTypes.EditShareProcessResponse> editShareProcess(ShareProcess process, long[] aids, long[] rids, long[] irids, boolean watermark) {
        return RestRequest.put("api/process/share", DataTypes.EditShareProcessResponse.class)
                .param("process_id", process.id).param("add_actors", aids).param("delete_actors", rids)
                .param("modify_actors", irids).param("is_forward_watermark", watermark);
    }
}
