package com.cybezo.network.helper;

import com.cybezo.model.item.FileBasicItem;

import java.util.ArrayList;

/**
 * The offline downloads of the app and their listeners.
 */
public class OfflineHelper {

    private static final OfflineHelper INSTANCE = new OfflineHelper();
    private static final ArrayList<FileBasicItem> offlineItems = new ArrayList<>();

    private final TransferHelper transferHelper = new TransferHelper();

    public static OfflineHelper getInstance() {
        return INSTANCE;
    }

    /** The offline downloads in progress or waiting. */
    public static ArrayList<FileBasicItem> getOfflineItems() {
        return offlineItems;
    }

    public TransferHelper getTransferHelper() {
        return transferHelper;
    }
}
