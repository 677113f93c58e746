package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.io.Serializable;

/**
 * A collaborator of a folder: a user, or (is_group) a group or a department. final_role is the
 * role it has on the folder; direct_role tells whether it was invited on the folder itself rather
 * than on a folder above it. current_user tells whether it is, or includes, the current user.
 */
public class Collaber implements Serializable {

    public boolean is_group;
    /** An empty user for a group or a department, whose entries name no user. */
    public User user = new User();
    public Group group;
    public Department department;
    public boolean current_user;
    public boolean accepted;
    public String final_role;
    public boolean direct_role;

    public boolean isDepartment() {
        return department != null;
    }

    public boolean isGroup() {
        return group != null;
    }
}
