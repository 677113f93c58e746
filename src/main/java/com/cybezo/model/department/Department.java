package com.cybezo.model.department;

import com.cybezo.model.user.User;

/**
 * A department of the enterprise.
 */
public class Department extends User {

    public int user_count;

    public int getUser_count() {
        return user_count;
    }
}
