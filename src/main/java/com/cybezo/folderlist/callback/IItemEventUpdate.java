package com.cybezo.folderlist.callback;

import com.cybezo.model.item.BaseItem;

/**
 * A page that shows items, told when actions on them changed them.
 */
public interface IItemEventUpdate {

    /** The items have new data (a new name, place or mark). */
    void updateItems(BaseItem... baseItems);

    /** The items' rows are to be drawn again. */
    void refreshItems(BaseItem... baseItems);

    void onItemsDeleted(BaseItem... baseItems);
}
