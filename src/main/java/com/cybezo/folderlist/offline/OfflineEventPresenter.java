/*
 * Keeps files offline from an item's menu. addMenuItems offers a start or cancel entry for each
 * file, chosen by whether OfflineHelper already lists it, and handleMenuClick matches the tapped
 * text back to start or cancel the download. A transfer listener, registered in the constructor
 * and removed in onDestroy, relays every offline download's state to the view, so onDestroy must
 * be called or the view keeps hearing events.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.common.MenuItemBean;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.ItemEventProcessor;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.zju.R;

import java.util.List;

/**
 * Keeps files offline: a file's entry starts its offline download (OfflineHelper) or cancels it,
 * and the view hears of the downloads until the page calls onDestroy.
 */
public class OfflineEventPresenter extends ItemEventProcessor {

    private final IOfflineEventView view;

    public OfflineEventPresenter(BasePageInterface pageInterface, IOfflineEventView view) {
        super(pageInterface);
        this.view = view;
        // Field initializers run before the constructor body, so listener is already set when it
        // is added here.
        OfflineHelper.getInstance().getTransferHelper().addListener(listener);
    }

    @Override
    public void addMenuItems(BaseItem item, List<MenuItemBean> menuItems) {
        if (item instanceof FileItem) {
            // A fresh OfflineItem for the file is looked up with List.contains, so this check
            // rests on OfflineItem's equals matching the listed entry for the same file.
            boolean offline = OfflineHelper.getOfflineItems().contains(new OfflineItem((FileItem) item));
            menuItems.add(new MenuItemBean(getString(offline ? R.string.cancel_offline : R.string.make_offline)));
        }
    }

    @Override
    public boolean handleMenuClick(BaseItem item, String text) {
        if (!(item instanceof FileItem)) {
            return false;
        }
        // The click is matched by the label text that addMenuItems put in, so the two string
        // resources must differ.
        if (text.equals(getString(R.string.make_offline))) {
            OfflineHelper.getInstance().startOffline((FileItem) item);
            // The view is told of the entry OfflineHelper holds after the start, not of a fresh
            // OfflineItem.
            view.onOfflineItemUpdated(OfflineHelper.getOfflineItem((FileItem) item));
            return true;
        } else if (text.equals(getString(R.string.cancel_offline))) {
            OfflineHelper.getInstance().cancel(new OfflineItem((FileItem) item));
            return true;
        }
        return false;
    }

    /** The page is gone: the view hears of no more downloads. */
    public void onDestroy() {
        OfflineHelper.getInstance().getTransferHelper().removeListener(listener);
    }

    private final OnTransferStateChangeListener<OfflineItem> listener = new OnTransferStateChangeListener<OfflineItem>() {
        @Override
        public void onStateChanged(OfflineItem item, Object param, Object ext) {
            // Only the start state counts as progress, always with isPreProgress false; any other
            // state goes to onOfflineItemChanged.
            if (item.getState() == BaseState.start) {
                view.onOfflineItemProgress(item, false);
            } else {
                view.onOfflineItemChanged(item);
            }
        }
    };
}
