package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;

/**
 * Requests about the groups of the user's enterprise.
 */
public class GroupApi {

    public static RestRequest<DataTypes.GroupListResponse> getGroups() {
        return RestRequest.get("api/groups", DataTypes.GroupListResponse.class);
    }
}
