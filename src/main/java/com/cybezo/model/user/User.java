package com.cybezo.model.user;

import java.io.Serializable;

/**
 * A user of the enterprise, as the server answers it. A user who has not activated the account
 * yet is not active.
 */
public class User implements Serializable {

    public long id;
    public String name;
    public String login;
    public boolean is_active;

    public String getName() {
        return name;
    }

    public String getLogin() {
        return login;
    }

    public boolean is_active() {
        return is_active;
    }
}
