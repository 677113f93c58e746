/*
 * Keeps a multi-select state over the rows of a ListDelegationAdapter, counting only rows whose
 * class is assignable to itemClass. An AdapterDataObserver resyncs the selection with the
 * adapter's current items, so the selection holds only items that are still present. Every
 * selection change notifies the registered IMultiSelectView instances and, if a menu view is set,
 * shows or updates the bottom MultiSelectMenuDialog. Notifications the presenter sends itself are
 * wrapped in the notifying flag, so its own onChanged does not trigger a resync. Call
 * attachAdapter before relying on select-all, because allItems is filled only by syncing.
 */
package com.cybezo.folderlist.folderpage.select;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MultiSelectPresenter<T> extends BaseEventPresenter {
    private final List<IMultiSelectView<T>> views = new ArrayList<>();
    private final ArrayList<T> selectedItems = new ArrayList<>();
    private ListDelegationAdapter adapter;
    private Class<T> itemClass;
    /**
     * Supplies the menu beans for the current selection and handles menu clicks; while it is null,
     * no dialog is shown.
     */
    IMultiSelectMenuView<T> menuView;
    private MultiSelectMenuDialog menuDialog;
    private boolean selectMode = false;
    /**
     * True only while notifyAdapterChanged is calling notifyDataSetChanged. The observer runs
     * synchronously inside that call, so the flag is still set when onChanged checks it.
     */
    boolean notifying = false;
    /**
     * Snapshot of the adapter's matching items from the last sync, not a live view of the adapter.
     */
    private final List<T> allItems = new ArrayList<>();


    public MultiSelectPresenter(BasePageInterface pageInterface, Class<T> tClass) {
        super(pageInterface);
        itemClass = tClass;
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        // Skips the resync when the change came from notifyAdapterChanged, because the items
        // themselves did not change.
        @Override
        public void onChanged() {
            super.onChanged();
            if (!notifying) {
                syncSelectedItems(getAdapterItems());
            }
        }

        // Moves and removals resync too; a removal can drop selected items that are no longer in
        // the adapter.
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            syncSelectedItems(getAdapterItems());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            syncSelectedItems(getAdapterItems());
        }
    };

    /**
     * indexOf compares with equals, so each selected item is replaced by the equal instance now in
     * the list, and items not found are removed. For example, selection [A, B] with new list [B',
     * C], where B' equals B, becomes [B']. A null list clears allItems but leaves the selection as
     * it is.
     */
    private void syncSelectedItems(List<T> itemList) {
        allItems.clear();
        if (itemList != null) {
            allItems.addAll(itemList);
            ListIterator<T> iterator = selectedItems.listIterator();
            while (iterator.hasNext()) {
                T item = iterator.next();
                int index = itemList.indexOf(item);
                if (index >= 0) {
                    iterator.set(itemList.get(index));
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Rows of other types are skipped, and subclasses of itemClass are included. Without an
     * adapter the result is an empty list.
     */
    final List<T> getAdapterItems() {
        List<T> list = new ArrayList<>();
        if (adapter != null) {
            for (Object o : adapter.getItems()) {
                if (itemClass.isAssignableFrom(o.getClass())) {
                    list.add((T) o);
                }
            }
        }
        return list;
    }

    /**
     * For example, with three items and three selected this is true. With no items it is always
     * false, so an empty list never shows as fully selected.
     */
    final boolean isAllSelected() {
        List<T> allItems = getAllItems();
        return !allItems.isEmpty() && allItems.containsAll(selectedItems) && allItems.size() == selectedItems.size();
    }

    /**
     * refreshSelection runs before the adapter notice, so the views and the menu see the new
     * selection before the rows redraw.
     */
    final void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(getAllItems());
        refreshSelection();
        notifyAdapterChanged();
    }

    final void clearSelection() {
        selectedItems.clear();
        refreshSelection();
        notifyAdapterChanged();
    }

    /**
     * Any selection change also shows the menu dialog when a menu view is set.
     */
    private void refreshSelection() {
        for (IMultiSelectView<T> view : views) {
            view.onSelectionChanged();
        }
        showMenuDialog();
    }

    /**
     * The dialog is built once, from the first set of beans. Later calls only update buttons by
     * index, so getMenuItems must always return the same number of items in the same order. The
     * captured list is the live selectedItems, so the click handler checks the selection as it is
     * when the user clicks.
     */
    private void showMenuDialog() {
        if (menuView != null) {
            final List<T> list = getSelectedItems();
            final MenuItemBean[] menuBeans = menuView.getMenuItems(list);
            if (menuDialog == null) {
                menuDialog = new MultiSelectMenuDialog(getContext(), menuBeans);
                menuDialog.setMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItemBean, View view, int index) {
                        if (list.isEmpty()) {
                            MessageToast.show(getContext(), getString(R.string.please_select_at_least_one_file));
                        } else {
                            menuView.onMenuItemSelected(menuItemBean, list);
                        }
                    }
                });
            }
            if (!menuDialog.isShowing()) {
                menuDialog.show(getPageInterface().getSupportFragmentManager(), "multi_select_dialog");
            }
            for (int i = 0; i < menuBeans.length; i++) {
                MenuItemBean bean = menuBeans[i];
                menuDialog.updateItem(i, bean.enable, bean.text);
            }
        }
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            notifying = true;
            adapter.notifyDataSetChanged();
            notifying = false;
        }
    }

    private List<T> getAllItems() {
        return allItems;
    }

    public List<T> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Registers first and then syncs at once, so allItems is filled before any adapter event
     * arrives.
     */
    public void attachAdapter(ListDelegationAdapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(dataObserver);
        syncSelectedItems(getAdapterItems());
    }

    public void bindActionLayout(ActionLayoutManager actionLayoutManager, boolean canSelectAll) {
        if (actionLayoutManager != null) {
            // The right-hand label is chosen from isAllSelected when this is called. The option
            // callback selects all when it reports enabled and clears the selection otherwise.
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().title(getString(R.string.select_items)).rightText(isAllSelected() ? getString(R.string.cancel_select_all) : getString(R.string.select_all_1)).optionEnabled(canSelectAll).optionListener(new ActionLayoutManager.OnOptionClickListener() {
                @Override
                public void onOptionClick(boolean enabled) {
                    if (enabled) {
                        selectAll();
                    } else {
                        clearSelection();
                    }
                }
            }).backText(getString(R.string.cancel)).backListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitSelectModeIfActive();
                }
            }).build());
        }
    }

    public void setMenuView(IMultiSelectMenuView<T> menuView) {
        this.menuView = menuView;
    }

    /**
     * Adding a view that is already registered does nothing, so it is not notified twice.
     */
    public void addView(IMultiSelectView<T> view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * Selecting an item that is already selected adds no duplicate, which keeps the size check in
     * isAllSelected meaningful.
     */
    public void setItemSelected(T item, boolean selected) {
        if (selected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        refreshSelection();
    }

    /**
     * Does nothing if the mode is unchanged. Each real change clears the selection, tells the
     * views, dismisses the dialog when closing or shows it when opening, and then redraws the
     * rows.
     */
    public void setSelectMode(boolean open) {
        if (this.selectMode != open) {
            this.selectMode = open;
            selectedItems.clear();
            for (IMultiSelectView<T> view : views) {
                view.onSelectModeChanged(open);
            }
            if (!open) {
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
            } else {
                showMenuDialog();
            }
            notifyAdapterChanged();
        }
    }

    public boolean isSelected(T item) {
        return selectedItems.contains(item);
    }

    public void toggleSelectMode() {
        setSelectMode(!isSelectMode());
    }

    /**
     * The adapter is cleared before the sync, so getAdapterItems returns an empty list. That
     * empties allItems and also drops every selected item, since none can be found.
     */
    public void detachAdapter(ListDelegationAdapter adapter) {
        this.adapter = null;
        adapter.unregisterAdapterDataObserver(dataObserver);
        syncSelectedItems(getAdapterItems());
    }

    /**
     * Returns true only when select mode was on and has now been turned off.
     */
    public boolean exitSelectModeIfActive() {
        if (isSelectMode()) {
            toggleSelectMode();
            return true;
        }
        return false;
    }

    public boolean isSelectMode() {
        return selectMode;
    }
}
