package com.cybezo.coredata;

import com.cybezo.model.item.BaseItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The folders the app has listed, by id, shared by its pages: a folder removed here, such as one
 * the user may no longer open, leaves the lists that show it.
 */
public class FileFolderService {

    private static final FileFolderService INSTANCE = new FileFolderService();

    private final Map<Long, BaseItem> folders = new ConcurrentHashMap<>();

    public static FileFolderService getInstance() {
        return INSTANCE;
    }

    public void putItems(List<? extends BaseItem> items) {
        for (BaseItem item : items) {
            folders.put(item.id, item);
        }
    }

    public boolean hasItem(long id) {
        return folders.containsKey(id);
    }

    public void removeItem(long id) {
        folders.remove(id);
    }
}
