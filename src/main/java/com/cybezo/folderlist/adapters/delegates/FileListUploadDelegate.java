/*
 * Renders UploadRecord entries as swipeable rows whose content switches between upload progress
 * and the finished file. bindRecord builds swipe buttons only for a record in the success state
 * and clears them otherwise. It then hands the record to FileUploadViewHolder, which picks the
 * view and wires the cancel and "more" listeners. Swipe and item clicks report the record's
 * fileItem rather than the record, so listeners receive a BaseItem.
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
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

public class FileListUploadDelegate extends ListAdapterDelegate {
    private Context context;
    /**
     * Loaded once and shared by every row.
     */
    private Drawable divider;

    public FileListUploadDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.filelist_upload_item, parent, false);
        return new SwipeViewHolder(context, parent, new FileUploadViewHolder(this, context, view));
    }

    /**
     * Returns exactly two buttons in this order: a common-use toggle labelled by
     * is_frequently_used, then share. The file's permissions play no part here.
     */
    protected List<MenuItemBean> buildMenuItems(BaseItem data) {
        List<MenuItemBean> items = new ArrayList<MenuItemBean>();
        Resources resources = context.getResources();
        items.add(new MenuItemBean(context.getString(data.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(resources.getColor(R.color.white)).setBgColor(resources.getColor(R.color.swipe_button_bg_common_use)));
        items.add(new MenuItemBean(context.getString(R.string.share)).setTextColor(resources.getColor(R.color.white)).setBgColor(resources.getColor(R.color.swipe_button_bg_share)));
        return items;
    }

    protected void bindRecord(UploadRecord item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        // Swipe actions are only offered once the upload has finished.
        if (item.getState().equals(BaseState.success))
            swipeViewHolder.setMenuItems(buildMenuItems(item.fileItem));
        else {
            // Needed because a recycled row may still carry buttons from a finished upload it
            // showed before.
            swipeViewHolder.clearMenuItems();
        }
        // Set on every bind whatever the state, so the row's listener always refers to this
        // record's file.
        swipeViewHolder.setOnSwipeMenuClickListener(item.fileItem, swipeMenuClickListener);
        ((FileUploadViewHolder) swipeViewHolder.contentHolder).bind(item, position);
        ((FileUploadViewHolder) swipeViewHolder.contentHolder).setDividerDrawable(divider);
    }

    private OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener;

    /** Hears the swipe buttons of a finished upload, with the file it made. */
    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    /**
     * Package-visible so FileUploadItemClickListener can read it when the "more" button of a
     * finished upload is tapped.
     */
    ItemClickListener<BaseItem> itemClickListener;

    public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(Object data, int position, RecyclerView.ViewHolder holder,
                     List payloads) {
        bindRecord((UploadRecord) data, position, holder, payloads);
    }

    @Override
    protected Class getItemClass() {
        return UploadRecord.class;
    }
}
