package com.cybezo.baseutils;

import com.cybezo.model.item.BaseItem;
import com.cybezo.zju.R;

/**
 * The icons of the drive's items.
 */
public class FileIconUtils {

    /** The drawable of the item's icon. */
    public static int getItemIcon(BaseItem item) {
        return item.isFolder() ? R.drawable.ic_folder : R.drawable.ic_file;
    }
}
