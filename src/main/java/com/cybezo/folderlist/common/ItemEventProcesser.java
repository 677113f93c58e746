package com.cybezo.folderlist.common;

import android.app.Activity;
import android.content.Intent;

import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.FileItem;
import com.cybezo.preview.exportfile.FileDownloadActivity;

/**
 * Does what a page asks for its items.
 */
public class ItemEventProcesser extends BaseEventPresenter {

    protected final IItemEventUpdate itemEventUpdate;

    public ItemEventProcesser(BasePageInterface page, IItemEventUpdate itemEventUpdate) {
        super(page);
        this.itemEventUpdate = itemEventUpdate;
    }

    /** Downloads the file into the download folder (FileDownloadActivity, extra "ItemInfo"). */
    public void downloadFile(Activity activity, FileItem fileItem) {
        activity.startActivity(new Intent(activity, FileDownloadActivity.class).putExtra("ItemInfo", fileItem));
    }
}
