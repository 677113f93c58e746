/*
 * Renders BaseItem entries as swipeable file rows, each a SwipeViewHolder wrapping a
 * FileInfoHolder. bindItem picks a mode from two inputs: the swipeEnabled flag fixed at
 * construction, and the select mode of an optional MultiSelectPresenter. In normal mode a row has
 * swipe buttons, a "more" button and a long-press that toggles select mode. In select mode it
 * shows a checkbox whose state lives in the presenter. Taps reach listeners through
 * FileItemClickListener and FileItemLongClickListener, which read this delegate's fields when
 * fired.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

public class FileItemDelegate extends ListAdapterDelegate {
    private Context context;
    private Drawable normalDivider;
    private Drawable selectedDivider;
    private UserInfo userInfo;
    /**
     * When false, rows never swipe, hide the "more" button, ignore long-press and never show
     * multi-select, whatever the presenter's mode.
     */
    protected boolean swipeEnabled;

    public FileItemDelegate(Context context) {
        // Rows are swipeable by default.
        this(context, true);
    }

    public FileItemDelegate(Context context, boolean swipeEnabled) {
        this.context = context;
        this.swipeEnabled = swipeEnabled;
        normalDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        selectedDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
        // Fetched once here and passed to every row for its download tag.
        userInfo = SettingProvider.getUserInfo(context);
    }

    // Multi-select only applies when swiping is enabled for this list.
    private boolean isMultiSelecting() {
        return multiSelectPresenter != null && multiSelectPresenter.isSelectMode()&& swipeEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false)));
    }

    /**
     * Builds the swipe buttons in display order. A common-use toggle always comes first, labelled
     * remove or set according to is_frequently_used. A share button follows only when the item's
     * permissions allow sharing; a share-disabled item still gets it, with the disabled text
     * color. So an item without share permission yields one button and one with it yields two. The
     * position argument does not affect the result.
     */
    protected List<MenuItemBean> buildMenuItems(BaseItem data, int position) {
        List<MenuItemBean> items = new ArrayList<MenuItemBean>();
        Resources resources = context.getResources();
        items.add(new MenuItemBean(context.getString(data.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(resources.getColor(R.color.white)).setBgColor(resources.getColor(R.color.swipe_button_bg_common_use)));
        if (PermissionsManager.canShare(data.parsePermissions())) {
            items.add(new MenuItemBean(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, data.is_share_disabled ? R.color.swipe_button_text_disable : R.color.swipe_button_text))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)));
        }
        return items;
    }

    /**
     * Gets swipe button taps; it is attached to a row only when it is non-null and the list is not
     * multi-selecting.
     */
    protected OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener;

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    /**
     * Package-visible so FileItemLongClickListener can toggle select mode and mark the pressed
     * item.
     */
    MultiSelectPresenter<BaseItem> multiSelectPresenter;

    public void setMultiSelectPresenter(MultiSelectPresenter<BaseItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }

    protected void bindItem(BaseItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        // Computed once, so every setting below uses the same mode for this bind.
        boolean isMultiSelecting = isMultiSelecting();
        // In select mode the menu and swipe listener are not rebuilt; swiping is turned off just
        // below instead.
        if (!isMultiSelecting) {
            if (swipeEnabled) {
                swipeViewHolder.setMenuItems(buildMenuItems(item, position));
            }
            if (swipeMenuClickListener != null)
                swipeViewHolder.setOnSwipeMenuClickListener(item, swipeMenuClickListener);
        }
        swipeViewHolder.setSwipeEnabled(swipeEnabled && !isMultiSelecting);
        FileInfoHolder fileInfoHolder = getInfoHolder(swipeViewHolder);
        fileInfoHolder.bindItem(item);
        fileInfoHolder.bindDownloadTag(item, userInfo);
        fileInfoHolder.setDividerDrawable(isMultiSelecting ? selectedDivider : normalDivider);
        // The "more" button gets a listener only in normal swipe mode, and null in select mode or
        // when swipe is off. That listener reads the item click listener at tap time.
        fileInfoHolder.setMoreClickListener(isMultiSelecting || !swipeEnabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemClickListener itemClickListener = getItemClickListener();
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, item, position);
            }
        });
        // Long-press toggles select mode through the presenter. Without swipe the listener is
        // removed, so a recycled row does not keep one from an earlier bind.
        if (swipeEnabled) {
            fileInfoHolder.itemView.setOnLongClickListener(new FileItemLongClickListener(this,item));
        } else {
            fileInfoHolder.itemView.setOnLongClickListener(null);
        }
        fileInfoHolder.setMoreVisible(swipeEnabled);
        fileInfoHolder.setSelectable(isMultiSelecting);
        // In select mode the starting checkbox state comes from the presenter, so a recycled row
        // shows this item's selection. A row tap flips the checkbox, and its change listener
        // writes the new state back to the presenter.
        if (isMultiSelecting) {
            fileInfoHolder.setCheckedWithListener(multiSelectPresenter.isSelected(item), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    multiSelectPresenter.setItemSelected(item, isChecked);
                }
            });
            fileInfoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileInfoHolder.setChecked(!fileInfoHolder.isChecked());
                }
            });
        } else {
            // Outside select mode a row tap goes to the item click listener through
            // FileItemClickListener.
            fileInfoHolder.itemView.setOnClickListener(new FileItemClickListener(this, item, position));
        }
    }

    ItemClickListener<BaseItem> itemClickListener;

    public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener) {
        // Stores the listener through setOnItemClickListener. The row tap and the "more" button
        // both read it back later through getItemClickListener.
        setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onBindViewHolder(Object data, int position, RecyclerView.ViewHolder holder,
                     List payloads) {
        bindItem((BaseItem) data, position, holder, payloads);
    }

    /**
     * Unwraps the content holder. It assumes the holder came from onCreateViewHolder; any other
     * holder type fails the casts.
     */
    protected FileInfoHolder getInfoHolder(RecyclerView.ViewHolder holder) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        return (FileInfoHolder) swipeViewHolder.contentHolder;
    }

    @Override
    protected RecyclerView.ViewHolder getContentHolder(RecyclerView.ViewHolder holder) {
        return getInfoHolder(holder);
    }

    @Override
    protected Class getItemClass() {
        return BaseItem.class;
    }
}
