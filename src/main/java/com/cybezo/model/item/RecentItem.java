package com.cybezo.model.item;

import java.io.Serializable;

/**
 * A file the user used lately: the file and whether it is one of the user's common-use files.
 */
public class RecentItem implements Serializable {

    public FileItem file;
    public boolean is_frequently_used;

    public FileItem getFileItem() {
        return file;
    }

    public boolean is_frequently_used() {
        return is_frequently_used;
    }
}
