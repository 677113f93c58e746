package com.cybezo.folderlist;

import java.util.Arrays;
import java.util.Set;

/**
 * What the user may do with an item, read from the names of its permissions
 * (BaseItem.parsePermissions).
 */
public class PermissionsManager {

    public static boolean canShare(Set<String> permissions) {
        return permissions.contains("share");
    }

    public static boolean canDownload(Set<String> permissions) {
        return permissions.contains("download");
    }

    /** An item the user may only preview or download. */
    public static boolean isReadOnly(Set<String> permissions) {
        return Arrays.asList("preview", "download").containsAll(permissions);
    }
}
