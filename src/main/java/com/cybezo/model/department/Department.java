package com.cybezo.model.department;

import com.cybezo.model.bookmark.IBookMarkBean;

import java.io.Serializable;

/**
 * A department of the enterprise, with its space: the folder at the space's root.
 */
public class Department implements Serializable, IBookMarkBean {

    public long id;
    public String name;
    public long root_folder_id;
    /** Whether the user keeps the department among the common-use ones. */
    public boolean is_frequently_used;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Departments are equal when they are the same department. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Department && ((Department) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
