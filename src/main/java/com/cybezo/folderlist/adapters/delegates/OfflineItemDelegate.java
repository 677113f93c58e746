/*
 * Renders OfflineItem entries as swipeable rows, each a SwipeViewHolder around a FileInfoHolder
 * that shows the item's file with the download tag forced visible. bindItem always sets the two
 * swipe buttons. It then switches between normal mode, where the row swipes and the "more" button
 * reports taps, and select mode, where swiping is off and a checkbox tracks selection in the
 * MultiSelectPresenter. Long-press toggles select mode through OfflineItemLongClickListener, and
 * the helper listeners read this delegate's package-visible fields at click time.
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

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

public class OfflineItemDelegate extends ListAdapterDelegate {
    private Context context;
    private Drawable normalDivider;
    private Drawable selectedDivider;

    public OfflineItemDelegate(Context context) {
        this.context = context;
        normalDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        selectedDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
    }

    /**
     * Select mode depends only on the presenter here; there is no swipe flag, and a null presenter
     * means normal mode.
     */
    private boolean isMultiSelecting() {
        return multiSelectPresenter != null && multiSelectPresenter.isSelectMode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context, view));
    }

    /**
     * Returns the same two buttons for every item, cancel offline and then update; neither
     * argument affects the result.
     */
    protected List<MenuItemBean> buildMenuItems(PreviewRecord data, int position) {
        List<MenuItemBean> items = new ArrayList<MenuItemBean>();
        Resources resources = context.getResources();
        items.add(new MenuItemBean(context.getString(R.string.cancel_offline)).setTextColor(resources.getColor(R.color.white)).setBgColor(resources.getColor(R.color.swipe_button_bg_cancel_offline)));
        items.add(new MenuItemBean(context.getString(R.string.update)).setTextColor(resources.getColor(R.color.white)).setBgColor(resources.getColor(R.color.swipe_button_bg_update)));
        return items;
    }

    protected OnSwipeMenuClickListener<OfflineItem> swipeMenuClickListener;

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<OfflineItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    MultiSelectPresenter<OfflineItem> multiSelectPresenter;

    public void setMultiSelectPresenter(MultiSelectPresenter<OfflineItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }

    protected void bindItem(OfflineItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        // Buttons and the swipe listener are set even in select mode; the next call disables
        // swiping there instead.
        swipeViewHolder.setMenuItems(buildMenuItems(item, position));
        if (swipeMenuClickListener != null)
            swipeViewHolder.setOnSwipeMenuClickListener(item, swipeMenuClickListener);
        swipeViewHolder.setSwipeEnabled(!isMultiSelecting());
        FileInfoHolder fileInfoHolder = (FileInfoHolder) swipeViewHolder.contentHolder;
        fileInfoHolder.bindItem(item.getFileItem());
        fileInfoHolder.setDownloadTagVisible(true);
        // isMultiSelecting is called again on each of these lines, so they agree only while the
        // presenter keeps its mode during the bind.
        fileInfoHolder.setMoreClickListener(isMultiSelecting() ? null : new OfflineItemClickListener(this, item, position));
        // Attached in every mode, so a long-press in select mode toggles select mode back off.
        fileInfoHolder.itemView.setOnLongClickListener(new OfflineItemLongClickListener(this, item));
        fileInfoHolder.setDividerDrawable(isMultiSelecting() ? selectedDivider : normalDivider);
        fileInfoHolder.setSelectable(isMultiSelecting());
        // In select mode the starting checkbox state comes from the presenter, so a recycled row
        // shows this item's selection. A row tap flips the checkbox and the checked listener
        // stores the change.
        if (isMultiSelecting()) {
            fileInfoHolder.setCheckedWithListener(multiSelectPresenter.isSelected(item), new OfflineItemCheckedListener(this, item));
            fileInfoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileInfoHolder.setChecked(!fileInfoHolder.isChecked());
                }
            });
        } else {
            // Outside select mode the row itself has no tap action; only the "more" button reports
            // clicks.
            fileInfoHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Package-visible so OfflineItemClickListener can reach it.
     */
    ItemClickListener<OfflineItem> itemClickListener;

    public void setItemClickListener(ItemClickListener<OfflineItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(Object data, int position, RecyclerView.ViewHolder holder,
                     List payloads) {
        bindItem((OfflineItem) data, position, holder, payloads);
    }

    @Override
    protected Class getItemClass() {
        return OfflineItem.class;
    }
}
