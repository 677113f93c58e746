/*
 * Builds the row list for the originator's view of a collection process. The process row comes
 * first, followed by a tab row with the uploaded and not-uploaded counts. Below the tab the
 * adapter shows one of two modes: expanded, where each finished actor is followed by its uploaded
 * items, or collapsed, which lists the pending actors. The actor lists and actorItems hold the
 * data; expandItems and collapseToActors rebuild the rows below the tab from them, and
 * updateEmptyView appends or removes a shared empty row for whichever list the current mode shows.
 * Finished actors are also split into pages of five, and getPageIds returns the ids on a page.
 */
package com.cybezo.process.collection.adapter;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.utils.CalUtils;
import com.cybezo.utils.SystemHelper;
import com.cybezo.zju.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发起人的收集信息Adapter
 */

public class OriginatorCollectionInfoAdapter extends ListDelegationAdapter<Serializable> {

    /**
     * Current page of finished actors, counted from 1; updatePageCount puts it back to 1 whenever
     * it recomputes the page count.
     */
    private int page;
    /**
     * Number of five-actor pages over finishedActors, or 0 when there are none.
     */
    private int pageCount;
    /**
     * Finished actors paired with their uploaded items; the expanded rows are rebuilt from this
     * list.
     */
    private List<DataTypes.ActorWithItems> actorItems;
    /**
     * Actors that have not uploaded; these are the rows of the collapsed mode.
     */
    private List<ProcessActor> pendingActors;
    /**
     * Actors that have uploaded; this list drives paging, the empty row in expanded mode and the
     * finished count in removeActor.
     */
    private List<ProcessActor> finishedActors;
    /**
     * Tab row holding the two count titles, kept at position 1 right after the process row.
     */
    private TabLayoutDelegate.Element tabElement;
    /**
     * True while finished actors and their items are shown, false while pending actors are; starts
     * expanded.
     */
    private boolean expanded = true;
    private Context context;
    /**
     * One empty row instance reused in both modes; its text is rewritten before each placement.
     */
    private VerticalEmptyDelegate.Element emptyElement;
    /**
     * Process shown in the first row; updateEmptyElement and canShowActors read its flags without
     * a null check, so it must be set first.
     */
    private CollectionProcess process;

    public OriginatorCollectionInfoAdapter(Context context) {
        this.context = context;
        actorItems = new ArrayList<>();
        pendingActors = new ArrayList<>();
        finishedActors = new ArrayList<>();
        this.emptyElement = new VerticalEmptyDelegate.Element("empty");
    }

    /**
     * Picks the empty row text. An invalid process gets the no-permission pair, both at size 16;
     * otherwise only the mode matters, with "no one uploaded" when expanded and "everyone
     * uploaded" when collapsed, and a sub size of 12.
     */
    private void updateEmptyElement() {
        if (!process.is_valid) {
            emptyElement.setContent(context.getString(R.string.yout_have_no_permission_to_access_this_folder));
            emptyElement.setSubContent(context.getString(R.string.the_collection_is_invalid));
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(16);
        } else if (process.is_closed || process.is_expired) {
            if (expanded) {
                emptyElement.setContent(context.getString(R.string.no_one_upload_file));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.everyone_have_upload_files));
                emptyElement.setSubContent("");
            }
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(12);
        } else {
            if (expanded) {
                emptyElement.setContent(context.getString(R.string.no_one_upload_file));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.everyone_have_upload_files));
                emptyElement.setSubContent("");
            }
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(12);
        }
    }

    /**
     * Derives pageCount by rounding up; e.g. 11 finished actors give 1 + 10 / 5 = 3 pages, 5 give
     * 1 page and 0 give 0.
     */
    private void updatePageCount() {
        page = 1;
        int size = finishedActors.size();
        if (size > 0) {
            // five actors per page
            pageCount = 1 + (size - 1) / 5;
        } else {
            pageCount = 0;
        }
    }

    /**
     * Scans every actor's items for the CollectionItem whose item equals the given one, stopping
     * the outer loop at the first match, then flags it in the visible rows.
     */
    public void markItemDeleted(BaseItem item) {
        CollectionItem target = null;
        for (int i = 0; i < actorItems.size() && target == null; i++) {
            DataTypes.ActorWithItems actorWithItems = actorItems.get(i);
            List<CollectionItem> items = actorWithItems.process_items;
            for (int j = 0; j < items.size(); j++) {
                CollectionItem collectionItem = items.get(j);
                BaseItem base = collectionItem.item;
                if (base.equals(item)) {
                    target = collectionItem;
                    break;
                }
            }
        }
        if (target != null) {
            markItemDeletedInList(target);
        }
    }

    /**
     * Acts only when the item is currently a row, which happens in expanded mode; a FileItem is
     * flagged as deleted, and any other item type is just rebound.
     */
    public void markItemDeletedInList(CollectionItem collectionItem) {
        int index = items.indexOf(collectionItem);
        if (index != -1) {
            BaseItem base = collectionItem.item;
            if (base instanceof FileItem) {
                ((FileItem) base).set_deleted(true);
            }
            notifyItemChanged(index);
        }
    }

    public void setProcess(CollectionProcess process) {
        this.process = process;
    }

    /**
     * Removes an actor from whichever list holds it. A finished actor lowers both the total and
     * finished counts; a pending one lowers only the total. Rows are notified only when the actor
     * belongs to the mode being shown, and the progress row, tab titles and empty row are
     * refreshed afterwards in every case.
     */
    public void removeActor(ProcessActor actor) {
        if (finishedActors.contains(actor)) {
            DataTypes.ActorWithItems target = null;
            for (int i = 0; i < actorItems.size(); i++) {
                DataTypes.ActorWithItems actorWithItems = actorItems.get(i);
                if (actorWithItems.getCollectionActor().equals(actor)) {
                    target = actorWithItems;
                    break;
                }
            }
            if (target != null) {
                // The index is taken before removal, so the notified range starts at the actor row
                // and covers its items too; e.g. an actor with 3 items removes 4 rows.
                int index = items.indexOf(actor);
                List<CollectionItem> collectionItems = target.process_items;
                // These removals run in both modes; in collapsed mode the rows are absent, so only
                // the data changes.
                items.remove(actor);
                items.removeAll(collectionItems);
                if (expanded) {
                    notifyItemRangeRemoved(index, 1 + collectionItems.size());
                }
                actorItems.remove(target);
            } else {
                int index = items.indexOf(actor);
                items.remove(actor);
                if (expanded) {
                    notifyItemRemoved(index);
                }
            }
            finishedActors.remove(actor);
            process.progress.total_count = process.progress.total_count - 1;
            process.progress.finished_count = process.progress.finished_count - 1;
        } else if (pendingActors.contains(actor)) {
            int index = items.indexOf(actor);
            items.remove(actor);
            if (!expanded) {
                notifyItemRemoved(index);
            }
            pendingActors.remove(actor);
            process.progress.total_count = process.progress.total_count - 1;
        }
        notifyProgressChanged("progress");
        updateProgressText();
        updateEmptyView();
    }

    /**
     * Inserts the tab at position 1, after the process row, when there is no tab yet or the
     * current one has size 0; otherwise swaps it in place and rebinds it with an empty payload.
     */
    public void setTabElement(TabLayoutDelegate.Element element) {
        if (tabElement == null || tabElement.size() == 0) {
            tabElement = element;
            items.add(1, element);
            notifyItemInserted(1);
        } else {
            int index = items.indexOf(tabElement);
            tabElement = element;
            items.set(index, element);
            notifyItemChanged(index, "");
        }
    }

    /**
     * Rebinds only the process row and passes the payload through for a partial bind.
     */
    public void notifyProgressChanged(String payload) {
        if (process != null) {
            int index = items.indexOf(process);
            notifyItemChanged(index, payload);
        }
    }

    /**
     * Applies a membership change. Added actors are marked unfinished and join the pending list;
     * removed ones leave whichever list holds them, and finished ones also lose their actorItems
     * entry. Rows are rebuilt only for the list the current mode shows.
     */
    public void updateActors(List<ProcessActor> addedActors, List<ProcessActor> removedActors) {
        boolean requireFinishedUpdate = false;
        boolean requirePendingUpdate = false;
        if (addedActors != null && addedActors.size() > 0) {
            for (ProcessActor addedActor : addedActors) {
                addedActor.hasFinished = false;
            }
            pendingActors.addAll(addedActors);
            requirePendingUpdate = true;
        }
        if (removedActors != null && removedActors.size() > 0) {
            List<ProcessActor> finished = CalUtils.intersection(finishedActors, removedActors);
            if (finished.size() > 0) {
                finishedActors.removeAll(finished);
                Iterator<DataTypes.ActorWithItems> iterator = actorItems.iterator();
                while (iterator.hasNext()) {
                    DataTypes.ActorWithItems next = iterator.next();
                    if (finished.contains(next.getCollectionActor())) {
                        iterator.remove();
                    }
                }
                requireFinishedUpdate = true;
            }
            List<ProcessActor> pending = CalUtils.intersection(pendingActors, removedActors);
            if (pending.size() > 0) {
                pendingActors.removeAll(pending);
                requirePendingUpdate = true;
            }
        }
        if (requireFinishedUpdate && expanded) {
            expandItems();
        }
        if (requirePendingUpdate && !expanded) {
            collapseToActors();
        }
    }

    /**
     * Inserts the process at row 0 when the previous process is not in the list, as on the first
     * call; otherwise replaces that row and rebinds it with an empty payload.
     */
    public void updateProcess(CollectionProcess process) {
        int index = items.indexOf(this.process);
        if (index == -1) {
            this.process = process;
            items.add(0, process);
            notifyItemInserted(0);
        } else {
            items.set(index, process);
            this.process = process;
            notifyItemChanged(index, "");
        }
    }

    public CollectionProcess getProcess() {
        return process;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Keeps the given list itself, so later removals here change the caller's list; also
     * recomputes the pages, which puts the current page back to 1, and the empty row.
     */
    public void setFinishedActors(List<ProcessActor> finishedActors) {
        this.finishedActors = finishedActors;
        updatePageCount();
        updateEmptyView();
    }

    /**
     * Drops every row below the process and tab rows, including the empty row, and clears all
     * actor data. size is counted from after the tab, or from 1 without one, before the loop
     * removes those rows, and that range is notified afterwards.
     */
    public void clearItems() {
        int startIndex = 1;
        if (items.contains(tabElement)) {
            startIndex = items.indexOf(tabElement) + 1;
        }
        int size = items.size() - startIndex;
        Iterator<Serializable> iterator = items.iterator();
        while (iterator.hasNext()) {
            Serializable next = iterator.next();
            if (!(next instanceof CollectionProcess) && !(next instanceof TabLayoutDelegate.Element)) {
                iterator.remove();
            }
        }
        finishedActors.clear();
        pendingActors.clear();
        actorItems.clear();
        if (size > 0) {
            notifyItemRangeRemoved(startIndex, size);
        }
    }

    /**
     * Rebuilds rows only when collapsed, since expanded rows do not show pending actors.
     */
    public void setPendingActors(List<ProcessActor> pendingActors) {
        this.pendingActors = pendingActors;
        if (!expanded) {
            collapseToActors();
        }
    }

    /**
     * Returns the ids of finished actors on a page counted from 1, or null past pageCount; e.g. 7
     * actors and page 2 give indices 5 and 6, because the end is capped at the list size.
     */
    public long[] getPageIds(int page) {
        if (page <= pageCount) {
            List<Long> pageList = new ArrayList<>();
            int start = (page - 1) * 5;
            for (int i = start; i < Math.min(page * 5, finishedActors.size()); i++) {
                pageList.add(finishedActors.get(i).id);
            }
            return CalUtils.toPrimitive(pageList.toArray(new Long[0]));
        }
        return null;
    }

    public int getPage() {
        return page;
    }

    /**
     * Appends to actorItems and, when expanded, adds each actor row followed by its items at the
     * end of the list in one notified range; when collapsed the data waits for the next
     * expandItems.
     */
    public void addActorItems(List<DataTypes.ActorWithItems> items) {
        if (items != null) {
            actorItems.addAll(items);
            if (expanded) {
                int startIndex = this.items.size();
                for (DataTypes.ActorWithItems item : items) {
                    this.items.add(item.getCollectionActor());
                    this.items.addAll(item.process_items);
                }
                notifyItemRangeInserted(startIndex, this.items.size() - startIndex);
            }
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * With no actor items yet this is a plain append; otherwise it replaces actorItems and, when
     * expanded, rebuilds every row below the tab.
     */
    public void replaceActorItems(List<DataTypes.ActorWithItems> items) {
        if (actorItems.size() == 0) {
            addActorItems(items);
        } else {
            if (items != null) {
                actorItems = items;
                if (expanded) {
                    // After the tab, or after the process row where there is no tab.
                    int startIndex = Math.max(this.items.indexOf(tabElement), this.items.indexOf(process)) + 1;
                    // Counted before the loop removes the rows, so the notified range matches what
                    // was on screen.
                    int size = this.items.size() - startIndex;
                    Iterator<Serializable> iterator = this.items.iterator();
                    while (iterator.hasNext()) {
                        Serializable next = iterator.next();
                        if (!(next instanceof CollectionProcess) && !(next instanceof TabLayoutDelegate.Element)) {
                            iterator.remove();
                        }
                    }
                    notifyItemRangeRemoved(startIndex, size);
                    startIndex = this.items.size();
                    for (DataTypes.ActorWithItems item : items) {
                        this.items.add(item.getCollectionActor());
                        this.items.addAll(item.process_items);
                    }
                    notifyItemRangeInserted(startIndex, this.items.size() - startIndex);
                }
            }
        }
    }

    /**
     * Actor rows are offered only for processes that are not anonymous and are valid; expandItems
     * and collapseToActors both check this.
     */
    public boolean canShowActors() {
        return !(process.is_anonymous)
                && process.is_valid;
    }

    public List<ProcessActor> getAllActors() {
        List<ProcessActor> allActors = new ArrayList<>();
        allActors.addAll(finishedActors);
        allActors.addAll(pendingActors);
        return allActors;
    }

    /**
     * Sets the tab titles from progress: uploaded is finished_count and not uploaded is
     * total_count minus finished_count, e.g. 10 and 4 give 4 and 6. Without progress both show 0.
     * For an anonymous process both titles stay null, so no tab is set.
     */
    public void updateProgressText() {
        if (process != null) {
            String firstTitle = null;
            String secondTitle = null;
            if (process.progress == null) {
                if (!process.is_anonymous) {
                    firstTitle = context.getString(R.string.how_many_people_have_uploaded, 0);
                    secondTitle = context.getString(R.string.how_many_people_have_not_uploaded, 0);
                }
            } else {
                if (!process.is_anonymous) {
                    firstTitle = context.getString(R.string.how_many_people_have_uploaded, process.progress.finished_count);
                    secondTitle = context.getString(R.string.how_many_people_have_not_uploaded, process.progress.total_count - process.progress.finished_count);
                }
            }
            if (!TextUtils.isEmpty(firstTitle) && !TextUtils.isEmpty(secondTitle)) {
                setTabElement(new TabLayoutDelegate.Element(firstTitle, secondTitle)
                        .paddingLeft(SystemHelper.dip2px(context, 15.0F))
                        .paddingRight(SystemHelper.dip2px(context, 15.0F)));
            }
        }
    }

    /**
     * Removes the tab row if present and forgets it, so the next setTabElement inserts at position
     * 1 again.
     */
    public void removeTabElement() {
        if (tabElement != null && items.contains(tabElement)) {
            int index = items.indexOf(tabElement);
            items.remove(index);
            notifyItemRemoved(index);
            tabElement = null;
        }
    }

    /**
     * Switches to expanded mode. Rows below the tab, or below the process row when actors cannot
     * be shown, are replaced by each finished actor followed by its items, and then the empty row
     * is re-evaluated for the new mode.
     */
    public void expandItems() {
        int startIndex;
        if (canShowActors()) {
            startIndex = items.indexOf(tabElement) + 1;
        } else {
            startIndex = items.indexOf(process) + 1;
        }
        int size = items.size() - startIndex;
        Iterator<Serializable> iterator = items.iterator();
        while (iterator.hasNext()) {
            Serializable next = iterator.next();
            if (!(next instanceof CollectionProcess) && !(next instanceof TabLayoutDelegate.Element)) {
                iterator.remove();
            }
        }
        notifyItemRangeRemoved(startIndex, size);
        // The filter keeps only the process and tab rows, so the rebuilt rows start right after
        // them.
        startIndex = items.size();
        for (DataTypes.ActorWithItems item : actorItems) {
            items.add(item.getCollectionActor());
            items.addAll(item.process_items);
        }
        notifyItemRangeInserted(startIndex, items.size() - startIndex);
        expanded = true;
        updateEmptyView();
    }

    /**
     * Switches to collapsed mode and lists the pending actors, but only when actors may be shown;
     * otherwise the mode stays as it was and only the empty row is refreshed.
     */
    public void collapseToActors() {
        if (canShowActors()) {
            int startIndex = items.indexOf(tabElement) + 1;
            int size = items.size() - startIndex;
            Iterator<Serializable> iterator = items.iterator();
            while (iterator.hasNext()) {
                Serializable next = iterator.next();
                if (!(next instanceof CollectionProcess) && !(next instanceof TabLayoutDelegate.Element)) {
                    iterator.remove();
                }
            }
            notifyItemRangeRemoved(startIndex, size);
            startIndex = items.size();
            for (ProcessActor actor : pendingActors) {
                items.add(actor);
            }
            notifyItemRangeInserted(startIndex, items.size() - startIndex);
            expanded = false;
        }
        updateEmptyView();
    }

    /**
     * Shows the empty row at the end when the list for the current mode is empty (finished when
     * expanded, pending when collapsed) and removes it otherwise. Setting the same instance again
     * still notifies a change, so the freshly chosen text gets rebound.
     */
    public void updateEmptyView() {
        updateEmptyElement();
        if (expanded) {
            if (finishedActors.isEmpty()) {
                int index = items.indexOf(emptyElement);
                if (index == -1) {
                    items.add(emptyElement);
                    notifyItemInserted(items.size() - 1);
                } else {
                    items.set(index, emptyElement);
                    notifyItemChanged(index);
                }
            } else {
                int index = items.indexOf(emptyElement);
                if (index != -1) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        } else {
            if (pendingActors.isEmpty()) {
                int index = items.indexOf(emptyElement);
                if (index == -1) {
                    items.add(emptyElement);
                    notifyItemInserted(items.size() - 1);
                } else {
                    items.set(index, emptyElement);
                    notifyItemChanged(index);
                }
            } else {
                int index = items.indexOf(emptyElement);
                if (index != -1) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        }
    }
}
