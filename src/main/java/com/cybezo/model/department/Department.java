package com.cybezo.model.department;

import java.io.Serializable;

/**
 * A department of the enterprise.
 */
public class Department implements Serializable {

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
