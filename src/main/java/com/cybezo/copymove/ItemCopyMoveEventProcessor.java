/*
 * Adds copy and move entries to an item's menu and carries the chosen item through the folder
 * picker to a server request. A click stores the item in pendingItem and opens
 * FolderSelectActivity under one of two request codes. When the picker returns, onActivityResult
 * reads the picked SpaceLocation and calls copyOrMove, which enqueues the request and reports
 * success with a toast or passes the failure to the page. handleMenuClick must therefore run
 * before onActivityResult.
 */
package com.cybezo.copymove;

import android.app.Activity;
import android.content.Intent;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.ItemEventProcessor;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.zju.R;

import java.util.List;

/**
 * Copies or moves an item: the "copy" and "move" entries open the folder picker, and the folder
 * picked (its result's "spaceLocation") receives the item. A moved item's row shows its new place.
 */
public class ItemCopyMoveEventProcessor extends ItemEventProcessor {

    /**
     * The request code alone tells onActivityResult whether the user asked for a copy or a move,
     * so the choice needs no other field.
     */
    private static final int REQUEST_COPY = 4201;
    private static final int REQUEST_MOVE = 4202;

    /**
     * Set on each click and read when the picker returns; it is never cleared, so it always holds
     * the last item clicked.
     */
    private BaseItem pendingItem;

    public ItemCopyMoveEventProcessor(BasePageInterface pageInterface) {
        super(pageInterface);
    }

    @Override
    public void addMenuItems(BaseItem item, List<MenuItemBean> menuItems) {
        menuItems.add(new MenuItemBean(getString(R.string.copy)));
        menuItems.add(new MenuItemBean(getString(R.string.move)));
    }

    @Override
    public boolean handleMenuClick(BaseItem item, String text) {
        // Entries are matched by their displayed text; text other than these two strings returns
        // false and leaves the click unhandled here.
        boolean move = text.equals(getString(R.string.move));
        if (!move && !text.equals(getString(R.string.copy))) {
            return false;
        }
        pendingItem = item;
        getPageInterface().startActivityForResult(new Intent(getContext(), FolderSelectActivity.class), move ? REQUEST_MOVE : REQUEST_COPY);
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // For either of the two codes this returns true even when the picker was cancelled or gave
        // no location, so the result counts as consumed with nothing sent.
        if (requestCode != REQUEST_COPY && requestCode != REQUEST_MOVE) {
            return false;
        }
        SpaceLocation location = data == null ? null : (SpaceLocation) data.getSerializableExtra("spaceLocation");
        if (resultCode == Activity.RESULT_OK && location != null && pendingItem != null) {
            copyOrMove(pendingItem, location, requestCode == REQUEST_MOVE);
        }
        return true;
    }

    private void copyOrMove(final BaseItem item, SpaceLocation location, final boolean move) {
        NetEngine.getInstance().newCall(FileFolderApi.copyOrMove(item, location.getFolderId(), move)).enqueue(new NetCallBack<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // Only a move changes where the item lives, so only then are parent_folder_id and
                // path copied from the server's result onto the local item before updateItems; a
                // copy leaves the original item as it was.
                if (move) {
                    item.parent_folder_id = result.parent_folder_id;
                    item.path = result.path;
                    itemEventUpdate.updateItems(item);
                }
                // The toast is posted through runOnMainThread, so showing it does not depend on
                // which thread delivers onSuccess.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageToast.show(getContext(), getString(move ? R.string.item_moved : R.string.item_copied));
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                getPageInterface().handleException(exception);
            }
        });
    }
}
