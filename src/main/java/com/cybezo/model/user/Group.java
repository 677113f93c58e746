package com.cybezo.model.user;

/**
 * A group of colleagues.
 */
public class Group extends User {

    public int user_count;

    public int getUser_count() {
        return user_count;
    }
}
