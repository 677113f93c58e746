package com.cybezo.search.file;

import android.content.Intent;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.framework.eventprocesser.ItemEventProcessor;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions on the items of a page: opening a file, sharing it, and the item's more menu, whose choices and
 * page results go to the processors added here, the first that takes one doing it. Processors
 * tell the page's rows (itemEventUpdate) what they changed.
 */
public class RedirectorItemEventPresenter extends BaseEventPresenter {

    private final IItemEventUpdate itemEventUpdate;
    private final List<ItemEventProcessor> processors = new ArrayList<>();

    public RedirectorItemEventPresenter(BasePageInterface pageInterface, IItemEventUpdate itemEventUpdate) {
        super(pageInterface);
        this.itemEventUpdate = itemEventUpdate;
    }

    public void addProcessor(ItemEventProcessor processor) {
        processor.setItemEventUpdate(itemEventUpdate);
        processors.add(processor);
    }

    /** Opens the file's preview page; the page shows one file, from its copy on the device. */
    public void openFile(FileItem file, List<FileItem> files, boolean offline, String from) {
        FilePreviewActivity.open(getContext(), file);
    }

    /**
     * The item's more menu: its common-use entry, then the processors' entries. A choice goes to
     * the listener.
     */
    public void showMoreMenu(BaseItem item, MenuItemClickListener listener) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        menuItems.add(new MenuItemBean(getString(item.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use)));
        for (ItemEventProcessor processor : processors) {
            processor.addMenuItems(item, menuItems);
        }
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createMenuDialog(menuItems);
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(getPageInterface().getHostActivity(), "item_more");
    }

    /** Share opens the item's share manager; @return true when it or a processor took the menu choice */
    public boolean handleMenuClick(BaseItem item, String text) {
        if (text.equals(getString(R.string.share))) {
            new ShareRedirectorPresenter().startShareManager(getPageInterface().getHostActivity(), item);
            return true;
        }
        for (ItemEventProcessor processor : processors) {
            if (processor.handleMenuClick(item, text)) {
                return true;
            }
        }
        return false;
    }

    /** @return true when a processor took the result */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ItemEventProcessor processor : processors) {
            if (processor.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
