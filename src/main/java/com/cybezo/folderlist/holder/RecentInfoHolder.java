/*
 * Holder for a recent-file row that shows the wrapped file item's name and thumbnail and the
 * recent item's path. Binding always shows the more button, enabled only when the file's
 * permissions are not read-only.
 */
package com.cybezo.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.AutoFitPathTextView;
import com.cybezo.zju.R;

public class RecentInfoHolder extends BaseItemHolder {
    public Context context;
    @ViewBind(id = R.id.album_thumb)
    public ImageView album_thumb;
    @ViewBind(id = R.id.album_name)
    public TextView album_name;
    @ViewBind(id = R.id.album_path)
    public AutoFitPathTextView album_path;
    @ViewBind(id = R.id.iv_download_tag)
    private ImageView downloadTag;
    private RecentItem recentItem;

    public RecentInfoHolder(View view) {
        super(view);
        context = view.getContext();
        ViewBinder.bind(this, view);
    }

    public void bindDownloadTag(final BaseItem baseItem, UserInfo userInfo) {
        if (downloadTag != null) {
            ItemHolderTools.showDownloadTag(context, userInfo, baseItem, downloadTag);
        }
    }

    /**
     * A null recentItem is stored, but the views are left as they were. Otherwise
     * setMoreVisible(true) recomputes the more button's state for the new item.
     */
    public void bindRecentItem(RecentItem recentItem) {
        this.recentItem = recentItem;
        if (this.recentItem != null) {
            ItemHolderTools.showName(context, this.recentItem.getFileItem(), album_name);
            ItemHolderTools.showThumb(context, this.recentItem.getFileItem(), album_thumb);
            ItemHolderTools.showPath(context, this.recentItem, album_path);
            setMoreVisible(true);
        }
    }

    /**
     * Reads recentItem, so making it visible relies on bindRecentItem having stored a non-null
     * item first.
     */
    @Override
    public void setMoreVisible(boolean visible) {
        super.setMoreVisible(visible);
        if (visible) {
            setMoreEnabled(!PermissionsManager.isReadOnly(recentItem.getFileItem().parsePermissions()));
        }
    }
}
