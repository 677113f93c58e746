package com.cybezo.framework.eventprocesser;

import android.content.Intent;

import com.cybezo.common.MenuItemBean;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.BaseItem;

import java.util.List;

/**
 * One kind of action on items (copy and move, offline copies ...), added to an item event
 * presenter: it offers its menu entries, takes the menu choices and page results that are its
 * own, and tells the page's rows what it changed.
 */
public abstract class ItemEventProcessor extends BaseEventPresenter {

    protected IItemEventUpdate itemEventUpdate;

    public ItemEventProcessor(BasePageInterface pageInterface) {
        super(pageInterface);
    }

    /** The rows told of the items this processor changes; the presenter it is added to sets them. */
    public void setItemEventUpdate(IItemEventUpdate itemEventUpdate) {
        this.itemEventUpdate = itemEventUpdate;
    }

    /** Adds the entries it handles for the item to a more menu. */
    public abstract void addMenuItems(BaseItem item, List<MenuItemBean> menuItems);

    /** @return true when the menu entry was its own */
    public abstract boolean handleMenuClick(BaseItem item, String text);

    /** @return true when the result was its own */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
