package com.cybezo.model;

import com.cybezo.model.user.UserInfo;

import java.io.Serializable;

/**
 * The answers of the service's requests.
 */
public class DataTypes {

    public static class LoginResponse {
        public boolean success;
        public String auth_token;
        public String refresh_token;
        public UserInfo user;
    }

    public static class EnterpriseHostResponse {
        public String host;
    }

    public static class InviteLinkResponse implements Serializable {
    }
}
