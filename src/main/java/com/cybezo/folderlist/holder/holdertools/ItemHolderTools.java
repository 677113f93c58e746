package com.cybezo.folderlist.holder.holdertools;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileBasicItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.widget.view.AutoFitPathTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fills the views of an item's row: name, date, thumbnail, path and download tag.
 */
public class ItemHolderTools {

    public static void showName(Context context, BaseItem item, TextView view) {
        view.setText(item.getName());
    }

    /** When the item last changed, to the minute. */
    public static void showDate(Context context, BaseItem item, TextView view) {
        view.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.modified * 1000)));
    }

    public static void showThumb(Context context, BaseItem item, ImageView view) {
        view.setImageResource(FileIconUtils.getItemIcon(item));
    }

    /** The folders above the item; "/" for an item at its space's root. */
    public static void showPath(Context context, BaseItem item, AutoFitPathTextView view) {
        view.setText(TextUtils.isEmpty(item.path) ? "/" : item.path);
    }

    public static void showPath(Context context, RecentItem item, AutoFitPathTextView view) {
        showPath(context, item.getFileItem(), view);
    }

    /**
     * Shows the tag on a file that the user keeps offline (one of OfflineHelper's downloads, which
     * are the logged-in user's, or a finished one, kept by OfflineRecordService); hides it on any
     * other item.
     */
    public static void showDownloadTag(Context context, UserInfo userInfo, BaseItem item, ImageView view) {
        boolean offline = !item.isFolder() && OfflineRecordService.getInstance().find(item.id) != null;
        for (FileBasicItem record : OfflineHelper.getOfflineItems()) {
            offline |= !item.isFolder() && record instanceof PreviewRecord && ((PreviewRecord) record).file_id == item.id;
        }
        view.setVisibility(offline ? View.VISIBLE : View.GONE);
    }
}
