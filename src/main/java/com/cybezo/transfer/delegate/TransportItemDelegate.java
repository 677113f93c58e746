/*
 * Base for the transfer row delegates. It holds the context, the swipe menu listener and a row
 * divider that subclasses pass to their holders.
 */
package com.cybezo.transfer.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

abstract class TransportItemDelegate<T> extends ListAdapterDelegate<T> {

    protected OnSwipeMenuClickListener menuClickListener;
    protected Context context;
    protected Drawable divider;

    public TransportItemDelegate(Context context) {
        this.context = context;
        // The divider drawable is loaded once per delegate and shared by every row it binds.
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    public void setMenuClickListener(OnSwipeMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Builds a swipe menu with a single delete button, white text on the delete background; item
     * and position are not used. The button's label is the delete string that menu listeners
     * compare against.
     */
    protected List<MenuItemBean> createMenuItems(T item, int position) {
        Resources resources = context.getResources();
        List<MenuItemBean> items = new ArrayList<>();
        MenuItemBean itemBean = new MenuItemBean(context.getString(R.string.delete)).setTextColor(resources
                .getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_delete));
        items.add(itemBean);
        return items;
    }
}
