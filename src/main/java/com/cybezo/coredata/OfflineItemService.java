package com.cybezo.coredata;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.OfflineRecord;

/**
 * The offline copies of files as items to preview: each saved offline record with the kind of
 * preview its file takes, as the online preview page chooses it (any kind other than an image, a
 * video or an audio comes as a PDF). The records themselves are kept by OfflineRecordService.
 */
public class OfflineItemService {

    private static final OfflineItemService INSTANCE = new OfflineItemService();

    public static OfflineItemService getInstance() {
        return INSTANCE;
    }

    /** The file's offline copy, or null when it has none. */
    public OfflineItem find(long fileId) {
        OfflineRecord record = OfflineRecordService.getInstance().find(fileId);
        if (record == null) {
            return null;
        }
        FileItem fileItem = record.getFileItem();
        OfflineItem item = new OfflineItem(fileItem);
        item.file_version_key = record.file_version_key;
        item.fileSaveIn = record.fileSaveIn;
        item.state = record.state;
        item.update_time = record.update_time;
        item.kind = CybezoFileCache.isImage(fileItem) ? Category.image_video_720 : CybezoFileCache.isVideo(fileItem) ? Category.video
                : CybezoFileCache.isAudio(fileItem) ? Category.audio : Category.pdf;
        return item;
    }

    /** Keeps the item's record in place of the file's earlier one. */
    public void save(OfflineItem item) {
        OfflineRecordService.getInstance().save(new OfflineRecord(item));
    }
}
