package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;

/**
 * Requests about the enterprise's invite link.
 */
public class InviteApi {

    /** Creates the link anew, valid for expireSeconds from now. */
    public static RestRequest<DataTypes.InviteLinkResponse> createInviteLink(long expireSeconds) {
        return RestRequest.post("api/invite_link", DataTypes.InviteLinkResponse.class).param("expire_time", expireSeconds);
    }

    public static RestRequest<Object> deleteInviteLink() {
        return RestRequest.delete("api/invite_link", Object.class);
    }
}
