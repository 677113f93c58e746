/*
 * Holder for a file or folder row. It shows the name, date, thumbnail, tag labels and download
 * marker through ItemHolderTools. Fields are bound by ViewBinder from their @ViewBind ids. The
 * bound item is kept so that setMoreVisible can enable or disable the more button from the item's
 * permissions. The check box starts hidden and appears through setCheckedWithListener or
 * setSelectable.
 */
package com.cybezo.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderlist.tag.ClipLabels;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.zju.R;

import java.util.List;

public final class FileInfoHolder extends BaseItemHolder {
    public Context context;
    @ViewBind(id = R.id.album_thumb)
    public ImageView album_thumb;
    @ViewBind(id = R.id.album_name)
    public TextView album_name;
    @ViewBind(id = R.id.album_date)
    public TextView album_date;
    @ViewBind(id = R.id.iv_download_tag)
    private ImageView downloadTag;
    @ViewBind(id = R.id.label)
    private ClipLabels clipLabels;
    @ViewBind(id = R.id.radioSelected)
    private CheckBox checkBox;
    public BaseItem item;

    /**
     * Binding happens before showCheckBox, so the check box field is set by the time it is hidden.
     */
    public FileInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ViewBinder.bind(this, itemView);
        showCheckBox(false);
    }

    private void showCheckBox(boolean is_show) {
        if (checkBox != null) {
            checkBox.setVisibility(is_show ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleChecked() {
        if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Uses tags true, date_visible false and thumb_visible false, so the name, date, thumbnail and
     * tags are all shown.
     */
    public void bindItem(BaseItem baseItem) {
        bindItemFlags(baseItem, true, false);
    }

    public void bindDownloadTag(final BaseItem baseItem, UserInfo userInfo) {
        if (downloadTag != null) {
            ItemHolderTools.showDownloadTag(context, userInfo, baseItem, downloadTag);
        }
    }

    public void bindItemFlags(BaseItem baseItem, boolean tags, boolean date_visible) {
        bindItemDetails(baseItem, tags, date_visible, false);
    }

    /**
     * The date is shown only when date_visible is false, and the thumbnail only when thumb_visible
     * is false. A thumbnail is drawn only for FileItem and FolderItem. A null item is stored, but
     * the views keep their old content.
     */
    public void bindItemDetails(BaseItem baseItem, boolean tags, boolean date_visible, boolean thumb_visible) {
        item = baseItem;
        if (item != null) {
            ItemHolderTools.showName(context, item, album_name);
            if (!date_visible) {
                ItemHolderTools.showDate(context, item, album_date);
            }
            if (!thumb_visible) {
                if (item instanceof FileItem) {
                    ItemHolderTools.showThumb(context, item, album_thumb);
                } else if (item instanceof FolderItem) {
                    ItemHolderTools.showThumb(context, item, album_thumb);
                }
            }
            if (tags) {
                setTags(item.getTags());
            } else {
                setTags(null);
            }
        }
    }

    /**
     * A null or empty list hides the labels instead of showing an empty strip.
     */
    public void setTags(List<Tag> tags) {
        if (clipLabels != null) {
            if (tags != null && !tags.isEmpty()) {
                clipLabels.setVisibility(View.VISIBLE);
                clipLabels.setLabels(context, tags);
            } else {
                clipLabels.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener is removed before setChecked, so setting the state in code does not fire the
     * old or the new callback; then the new listener is attached.
     */
    public void setCheckedWithListener(boolean value, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        showCheckBox(true);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(value);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Name and date, being TextViews, are only disabled; the thumbnail, check box, download tag
     * and labels are also dimmed.
     */
    public void setItemEnabled(boolean b) {
        View[] views = new View[]{album_thumb, album_name, album_date, checkBox, downloadTag, clipLabels};
        setViewsEnabled(b, views);
    }

    /**
     * While the row is selectable, the more button stops taking clicks, so taps do not open its
     * menu.
     */
    public void setSelectable(boolean selectable) {
        if (checkBox != null) {
            checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        }
        if (moreButton != null) {
            moreButton.setClickable(!selectable);
        }
    }

    public void setLabelsVisible(boolean visible) {
        if (clipLabels != null) {
            clipLabels.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The more button is enabled only when a bound item's permissions are not read-only. With no
     * item it is disabled. Hiding the button leaves its enabled state unchanged.
     */
    @Override
    public void setMoreVisible(boolean visible) {
        super.setMoreVisible(visible);
        if (visible) {
            if (item == null) {
                setMoreEnabled(false);
            } else {
                setMoreEnabled(!PermissionsManager.isReadOnly(item.parsePermissions()));
            }
        }
    }

    public void setDownloadTagVisible(boolean visible) {
        if (downloadTag != null) {
            downloadTag.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
