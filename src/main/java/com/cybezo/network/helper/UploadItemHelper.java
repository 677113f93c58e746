package com.cybezo.network.helper;

import com.cybezo.model.item.FileBasicItem;

import java.util.ArrayList;

/**
 * The uploads of the app and their listeners.
 */
public class UploadItemHelper extends TransferHelper {

    private static final UploadItemHelper INSTANCE = new UploadItemHelper();
    private static final ArrayList<FileBasicItem> uploadItems = new ArrayList<>();

    public static UploadItemHelper getInstance() {
        return INSTANCE;
    }

    /** The uploads in progress or waiting. */
    public static ArrayList<FileBasicItem> getUploadItems() {
        return uploadItems;
    }
}
