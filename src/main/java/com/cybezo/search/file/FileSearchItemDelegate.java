/*
 * Adapter delegate that renders SearchItem rows as swipeable rows, each a FileSearchInfoHolder
 * inside a SwipeViewHolder. Every bind rebuilds the row's swipe buttons, binds the hit and its
 * download tag, and forwards swipe and more-button taps to listeners set by the owning screen. The
 * divider drawable and user info are loaded once in the constructor and shared by all rows.
 */
package com.cybezo.search.file;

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
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

public class FileSearchItemDelegate extends ListAdapterDelegate {
    private Context context;
    private Drawable divider;
    private UserInfo userInfo;

    /**
     * Must be set before rows bind; a row bound while this is null gets no swipe click listener.
     */
    protected OnSwipeMenuClickListener<SearchItem> swipeMenuClickListener;
    /**
     * Called from a row's more button. While it is null, more-button taps do nothing.
     */
    ItemClickListener<SearchItem> itemClickListener;

    public FileSearchItemDelegate(Context context) {
        this.context = context;
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        this.userInfo = SettingProvider.getUserInfo(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new FileSearchInfoHolder(context, LayoutInflater.from(context)
                .inflate(R.layout.file_search_item, parent, false)));
    }

    /**
     * Always adds a frequently-used toggle whose label depends on the item's current state. A
     * share button follows only when the item's permissions allow sharing, and a share-disabled
     * item still gets that button, drawn with the disabled text colour.
     */
    protected List<MenuItemBean> createMenuItems(SearchItem item, int position) {
        List<MenuItemBean> menuItemBeans = new ArrayList<>();
        Resources resources = context.getResources();
        BaseItem baseItem = item.getItem();

        MenuItemBean commonuseBean = new MenuItemBean(context.getString(baseItem.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_common_use));
        menuItemBeans.add(commonuseBean);

        if (PermissionsManager.canShare(baseItem.parsePermissions())) {
            MenuItemBean shareBean = new MenuItemBean(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, baseItem.is_share_disabled ? R.color.swipe_button_text_disable : R.color.swipe_button_text))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share));
            menuItemBeans.add(shareBean);
        }

        return menuItemBeans;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<SearchItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }


    protected void bindSearchItem(final SearchItem data, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;

        // Buttons are rebuilt on every bind because a recycled holder may have shown an item with
        // different flags or permissions.
        swipeViewHolder.setMenuItems(createMenuItems(data, position));
        if (swipeMenuClickListener != null) {
            swipeViewHolder.setOnSwipeMenuClickListener(data, swipeMenuClickListener);
        }
        FileSearchInfoHolder searchInfoHolder = (FileSearchInfoHolder) swipeViewHolder.contentHolder;
        searchInfoHolder.bindSearchItem(data);
        searchInfoHolder.bindDownloadTag(data.getItem(), userInfo);

        searchInfoHolder.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the data and position captured when the row was bound.
                    itemClickListener.onItemClick(swipeViewHolder.itemView, data, position);
                }
            }
        });
        searchInfoHolder.setDividerDrawable(divider);
    }

    @Override
    protected Class getItemClass() {
        // Declares SearchItem as the row type this delegate binds; onBindViewHolder relies on that
        // when it casts.
        return SearchItem.class;
    }

    @Override
    protected void onBindViewHolder(Object data, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindSearchItem((SearchItem) data, position, holder, payloads);
    }

    public void setItemClickListener(ItemClickListener<SearchItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
