package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.common.MenuItemBean;

/**
 * Takes a tap on a menu entry, given with the object the menu is about.
 *
 * @return true when the tap was taken
 */
public interface MenuItemOperateInterface {

    boolean onMenuItemClicked(MenuItemBean bean, View view, Object obj);
}
