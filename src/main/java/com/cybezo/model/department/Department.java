package com.cybezo.model.department;

import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.user.User;

/**
 * A department of the enterprise, with its space: the folder at the space's root.
 */
public class Department extends User implements IBookMarkBean {

    public int user_count;
    public long root_folder_id;
    /** Whether the user keeps the department among the common-use ones. */
    public boolean is_frequently_used;

    public int getUser_count() {
        return user_count;
    }

    public long getId() {
        return id;
    }
}
