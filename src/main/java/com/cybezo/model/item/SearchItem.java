package com.cybezo.model.item;

import com.cybezo.model.Tag;

import java.io.Serializable;
import java.util.List;

/**
 * A file or folder that a search found, with where the keyword hit it. The highlighted texts mark
 * each hit as &lt;em&gt;hit&lt;/em&gt;; a part the keyword did not hit is null.
 */
public class SearchItem implements Serializable {

    /** The file found, or null when a folder was. */
    public FileItem file;
    /** The folder found, or null when a file was. */
    public FolderItem folder;
    public String highlighted_name;
    public String highlighted_description;
    /** The item's tags that the keyword hit. */
    public List<Tag> highlighted_tags;
    /** A passage of the file's content around the first hit. */
    public String content;
    /** How many times the keyword hit the content. */
    public int hit_num;
    /** The user whose name the keyword hit, and what that user did (an ActionStatus.ActionType). */
    public String action_user;
    public String action_type;

    public BaseItem getItem() {
        return file != null ? file : folder;
    }

    /** Puts a newer state of the item in place. */
    public void setItem(BaseItem item) {
        if (item instanceof FolderItem) {
            folder = (FolderItem) item;
        } else {
            file = (FileItem) item;
        }
    }

    public String getHighlighted_name() {
        return highlighted_name;
    }

    public String getAction_user() {
        return action_user;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getContent() {
        return content;
    }

    public int getHit_num() {
        return hit_num;
    }
}
