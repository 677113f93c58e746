package com.cybezo.framework.select;

import com.cybezo.framework.BasePageInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The members a page has selected, in the order they were selected, with an upper limit on their
 * number. The page's fragments reach it through the page, a {@link SelectManageInterface}.
 */
public class SelectManager<T> {

    private final ArrayList<T> selected = new ArrayList<>();
    private int upperLimit = Integer.MAX_VALUE;
    private SelectChangedListener selectChangedListener;
    private final List<SelectChangedListener> watchers = new ArrayList<>();

    /** The selection becomes these members (none for null). */
    public void setSelected(ArrayList<T> members) {
        selected.clear();
        if (members != null) {
            selected.addAll(members);
        }
        notifyChanged();
    }

    /** Adds the members that were selected before the page opened. */
    public void setInitialSelected(ArrayList<T> members) {
        for (T member : members) {
            if (!selected.contains(member)) {
                selected.add(member);
            }
        }
        notifyChanged();
    }

    public void setUpperLimit(int upperLimit) {
        this.upperLimit = upperLimit;
    }

    /** The most members that may be selected; no limit unless one was set. */
    public int getUpperLimit() {
        return upperLimit;
    }

    /**
     * @param copy true for a copy the caller may keep and change, false for the selection itself,
     *             to read only
     */
    public ArrayList<T> getSelected(boolean copy) {
        return copy ? new ArrayList<>(selected) : selected;
    }

    /** The page's listener, told of every change. */
    public void setSelectChangedListener(SelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    /** A list that shows the selection and is told of changes as well. */
    public void addSelectChangedListener(SelectChangedListener watcher) {
        watchers.add(watcher);
    }

    public void removeSelectChangedListener(SelectChangedListener watcher) {
        watchers.remove(watcher);
    }

    /**
     * Selects or deselects one member. A member past the upper limit is not selected.
     *
     * @return whether the selection changed
     */
    public boolean select(T member, boolean select) {
        boolean changed;
        if (select) {
            changed = !selected.contains(member) && selected.size() < upperLimit && selected.add(member);
        } else {
            changed = selected.remove(member);
        }
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    public boolean isSelected(T member) {
        return selected.contains(member);
    }

    private void notifyChanged() {
        if (selectChangedListener != null) {
            selectChangedListener.onSelectChanged();
        }
        for (SelectChangedListener watcher : new ArrayList<>(watchers)) {
            watcher.onSelectChanged();
        }
    }

    private static SelectManager managerOf(BasePageInterface page) {
        return ((SelectManageInterface) page.getHostActivity()).getSelectManager();
    }

    /** Selects or deselects the member in the selection of the page's host. */
    @SuppressWarnings("unchecked")
    public static boolean setSelected(BasePageInterface page, Object member, boolean select) {
        return managerOf(page).select(member, select);
    }

    @SuppressWarnings("unchecked")
    public static boolean isSelected(BasePageInterface page, Object member) {
        return managerOf(page).isSelected(member);
    }
}
