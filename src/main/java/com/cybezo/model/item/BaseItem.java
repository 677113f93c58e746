package com.cybezo.model.item;

import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.bookmark.IBookMarkBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A file or folder of the drive, with the fields the server answers under these names.
 */
public class BaseItem implements Serializable, IBookMarkBean {

    public long id;
    public String name;
    public long parent_folder_id;
    public boolean is_frequently_used;
    public boolean is_share_disabled;
    /** What the user may do with the item: preview, download, upload, edit, share, delete. */
    public List<String> permissions;
    public List<Tag> tags;
    /** The space the item is in. */
    public SpaceType full_space;
    /** When the item last changed, in seconds since 1970. */
    public long modified;
    /** The folders above the item, from its space's root: "/Projects/Designs". */
    public String path;

    public String getName() {
        return name;
    }

    public long getParent_folder_id() {
        return parent_folder_id;
    }

    public long getItemId() {
        return id;
    }

    public boolean isFolder() {
        return false;
    }

    /** The id with the item's type, unique among files and folders: "file_12", "folder_3". */
    public String getItemTypedId() {
        return (isFolder() ? "folder_" : "file_") + id;
    }

    /** The user's permissions on the item as a set of their names (empty when none are given). */
    public Set<String> parsePermissions() {
        return permissions == null ? new HashSet<String>() : new HashSet<>(permissions);
    }

    public List<Tag> getTags() {
        return tags == null ? new ArrayList<Tag>() : tags;
    }

    /** Files and folders are equal when they are the same item of the drive. */
    @Override
    public boolean equals(Object o) {
        return o instanceof BaseItem && ((BaseItem) o).isFolder() == isFolder() && ((BaseItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return getItemTypedId().hashCode();
    }
}
