package com.cybezo.model.item;

/**
 * A folder of the drive.
 */
public class FolderItem extends BaseItem {

    @Override
    public boolean isFolder() {
        return true;
    }
}
