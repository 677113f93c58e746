package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.common.MenuItemBean;

/**
 * A tap on an entry of a menu: the entry, its view and its index.
 */
public interface MenuItemClickListener {

    void onMenuItemClick(MenuItemBean bean, View view, int index);
}
