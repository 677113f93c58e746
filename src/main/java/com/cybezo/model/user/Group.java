package com.cybezo.model.user;

import java.io.Serializable;

/**
 * A group of users.
 */
public class Group implements Serializable {

    public long id;
    public String name;
    public int user_count;

    public String getName() {
        return name;
    }

    public int getUser_count() {
        return user_count;
    }
}
