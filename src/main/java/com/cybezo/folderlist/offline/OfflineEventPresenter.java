package com.cybezo.folderlist.offline;

import com.cybezo.common.MenuItemBean;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.ItemEventProcessor;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.zju.R;

import java.util.List;

/**
 * Keeps files offline: a file's entry asks for its offline copy (an item of OfflineHelper, whose
 * downloads fetch it), or cancels the copy, and the view hears of it.
 */
public class OfflineEventPresenter extends ItemEventProcessor {

    private final IOfflineEventView view;

    public OfflineEventPresenter(BasePageInterface pageInterface, IOfflineEventView view) {
        super(pageInterface);
        this.view = view;
    }

    @Override
    public void addMenuItems(BaseItem item, List<MenuItemBean> menuItems) {
        if (item instanceof FileItem) {
            boolean offline = OfflineHelper.getOfflineItems().contains(new OfflineItem((FileItem) item));
            menuItems.add(new MenuItemBean(getString(offline ? R.string.cancel_offline : R.string.make_offline)));
        }
    }

    @Override
    public boolean handleMenuClick(BaseItem item, String text) {
        if (!(item instanceof FileItem)) {
            return false;
        }
        OfflineItem offlineItem = new OfflineItem((FileItem) item);
        if (text.equals(getString(R.string.make_offline))) {
            OfflineHelper.getOfflineItems().add(offlineItem);
            view.onOfflineItemUpdated(offlineItem);
            return true;
        } else if (text.equals(getString(R.string.cancel_offline))) {
            OfflineHelper.getOfflineItems().remove(offlineItem);
            offlineItem.onCancel();
            view.onOfflineItemChanged(offlineItem);
            return true;
        }
        return false;
    }
}
