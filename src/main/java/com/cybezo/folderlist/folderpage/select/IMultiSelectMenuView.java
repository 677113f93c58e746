package com.cybezo.folderlist.folderpage.select;

import com.cybezo.common.MenuItemBean;

import java.util.List;

/**
 * The actions of a multi-select's bottom menu: the entries for the selection, and what a tap on
 * one does with the selected items.
 */
public interface IMultiSelectMenuView<T> {

    MenuItemBean[] getMenuItems(List<T> selectedItems);

    void onMenuItemSelected(MenuItemBean bean, List<T> selectedItems);
}
