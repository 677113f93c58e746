package com.cybezo.model.user;

import java.io.Serializable;

/**
 * A member that can be picked: a colleague, a group or a department, with the server's fields.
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

    /** Members are equal when they are the same kind of member with the same id. */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((User) o).id == id;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + (int) id;
    }
}
