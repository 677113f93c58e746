/*
 * Asks the service for the host of the user's enterprise, read into an EnterpriseHostResponse.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;

/**
 * Requests about the user's enterprise.
 */
public class EnterpriseApi {

    public static RestRequest<DataTypes.EnterpriseHostResponse> getEnterpriseHost() {
        return RestRequest.get("api/enterprise/host", DataTypes.EnterpriseHostResponse.class);
    }
}
