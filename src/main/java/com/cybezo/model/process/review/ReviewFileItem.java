package com.cybezo.model.process.review;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A file put up for review, at the version it is reviewed in.
 */
public class ReviewFileItem implements Serializable {

    /** The drive file the review is of. */
    public long source_item_id;
    public String name;
    public int version;

    public static List<ReviewFileItem> from(List<FileItem> items) {
        List<ReviewFileItem> result = new ArrayList<>();
        for (FileItem item : items) {
            ReviewFileItem file = new ReviewFileItem();
            file.source_item_id = item.id;
            file.name = item.name;
            file.version = TinyFileItem.versionOf(item.file_version_key);
            result.add(file);
        }
        return result;
    }

    /** Whether it is an online document (.yqx), whose versions the reviewers' edits make. */
    public boolean isYiqixie() {
        return name != null && name.toLowerCase().endsWith(".yqx");
    }

    /** The drive file, as pickers take it. */
    public BaseItem convertToOriginFileItem() {
        FileItem item = new FileItem();
        item.id = source_item_id;
        item.name = name;
        return item;
    }
}
