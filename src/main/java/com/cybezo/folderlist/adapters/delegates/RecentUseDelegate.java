/*
 * Renders RecentItem entries as swipeable rows, each a SwipeViewHolder around a RecentInfoHolder.
 * Each bind rebuilds the swipe buttons from the item's common-use flag and its file's share
 * permissions, and attaches the swipe listener when one is set. It also fills the recent-item view
 * and its download tag and routes the "more" button to the item click listener. Rows here have no
 * select mode and no long-press handling.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.RecentInfoHolder;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

public class RecentUseDelegate extends ListAdapterDelegate {
    private Context context;
    private Drawable divider;
    /**
     * Fetched once at construction and passed to each row's download tag.
     */
    private UserInfo userInfo;

    public RecentUseDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        userInfo = SettingProvider.getUserInfo(context);
    }

    /**
     * Gives one or two buttons. The common-use toggle is always there, labelled by
     * is_frequently_used. Share follows only when the wrapped file's permissions allow it, and a
     * share-disabled file keeps the button with the disabled text color. For example, a file
     * without share permission yields just the toggle. The position argument does not change the
     * result.
     */
    private List<MenuItemBean> buildMenuItems(RecentItem data, int position) {
        List<MenuItemBean> items = new ArrayList<MenuItemBean>();
        items.add(new MenuItemBean(context.getString(data.is_frequently_used() ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(ContextCompat.getColor(context, R.color.white)).setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)));
        // Share rules come from the wrapped FileItem, not from the RecentItem itself.
        FileItem fileItem = data.getFileItem();
        if (PermissionsManager.canShare(fileItem.parsePermissions())) {
            items.add(new MenuItemBean(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, fileItem.is_share_disabled ? R.color.swipe_button_text_disable : R.color.swipe_button_text))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)));
        }
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.recent_item, parent, false);
        return new SwipeViewHolder(context, parent, new RecentInfoHolder(view));
    }

    protected OnSwipeMenuClickListener<RecentItem> swipeMenuClickListener;

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<RecentItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    protected void bindItem(RecentItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        swipeViewHolder.setMenuItems(buildMenuItems(item, position));
        if (swipeMenuClickListener != null)
            swipeViewHolder.setOnSwipeMenuClickListener(item, swipeMenuClickListener);
        RecentInfoHolder recentInfoHolder = (RecentInfoHolder) swipeViewHolder.contentHolder;
        // The recent-item view is filled from the RecentItem, while the download tag uses its
        // FileItem together with the stored user info.
        recentInfoHolder.bindRecentItem(item);
        recentInfoHolder.bindDownloadTag(item.getFileItem(), userInfo);
        // The listener field is read when the button is tapped, so a listener set after binding
        // still gets the tap.
        recentInfoHolder.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, item, position);
            }
        });
        recentInfoHolder.setDividerDrawable(divider);
    }

    /**
     * Read by the "more" button's anonymous listener at click time.
     */
    ItemClickListener<RecentItem> itemClickListener;

    public void setItemClickListener(ItemClickListener<RecentItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(Object data, int position, RecyclerView.ViewHolder holder,
                     List payloads) {

        bindItem((RecentItem) data, position, holder, payloads);
    }

    @Override
    protected Class getItemClass() {
        return RecentItem.class;
    }
}
