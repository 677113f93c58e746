package com.cybezo.folderselect;

import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;

/**
 * A place in the drive: a folder, or the root of a space (folder id 0).
 */
public class SpaceLocation implements Serializable {

    private final long folderId;
    private final String name;

    /** The folder's own place; callers pass a folder item. */
    public SpaceLocation(BaseItem folder) {
        this.folderId = folder.id;
        this.name = folder.name;
    }

    /** The root of the department's space. */
    public SpaceLocation(Department department) {
        this.folderId = department.root_folder_id;
        this.name = department.name;
    }

    /** The root of the space; the personal space is the one space this build shows. */
    public SpaceLocation(SpaceType spaceType) {
        this.folderId = 0;
        this.name = null;
    }

    public long getFolderId() {
        return folderId;
    }

    /** The folder's name; null for a space's root. */
    public String getName() {
        return name;
    }
}
