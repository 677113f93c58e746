/*
 * Builds the participant's view of a collection process on top of the UploadRecordAdapter rows.
 * The process row comes first, an upload text row may follow at position 1, and then come the
 * collection items and upload records, with a shared empty row when nothing else is listed.
 * Methods that remove or replace content finish with updateEmptyState, which rewrites the empty
 * text from the process flags and swaps the empty row and the upload text row. setProcess has to
 * run first, because updateEmptyState reads the process flags.
 */
package com.cybezo.process.collection.adapter;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.process.collection.delegate.UploadTextDelegate;
import com.cybezo.transfer.adapter.UploadRecordAdapter;
import com.cybezo.zju.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 参与者的收集信息Adapter
 */

public class ParticipantCollectionInfoAdapter extends UploadRecordAdapter {

    /**
     * Row at position 1 above the items and records; it and the empty row take each other's place.
     */
    private UploadTextDelegate.Element uploadTextElement;
    private VerticalEmptyDelegate.Element emptyElement;
    private CollectionProcess process;
    private Context context;

    public ParticipantCollectionInfoAdapter(Context context) {
        this.context = context;
        this.emptyElement = new VerticalEmptyDelegate.Element("empty");
        uploadTextElement = new UploadTextDelegate.Element();
    }

    /**
     * Closed or expired takes priority over invalid, and only an open, valid process gets the "no
     * record" text with a hint to upload.
     */
    private void updateEmptyState() {
        if (process.is_closed || process.is_expired) {
            emptyElement.setContent(context.getString(R.string.sorry_to_hear_that_the_collection_is_closed));
            emptyElement.setSubContent("");
        } else {
            if (!process.is_valid) {
                emptyElement.setContent(context.getString(R.string.collection_is_invailed));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.no_record));
                emptyElement.setSubContent(context.getString(R.string.just_go_to_upload));
            }
        }
        // Assumes the process row at 0. With only that row, the empty row goes to position 1; with
        // just the upload text after it, the text is swapped for the empty row in place; with any
        // other rows, the upload text is ensured instead.
        if (!items.contains(emptyElement)) {
            if (items.size() == 1) {
                items.add(emptyElement);
                notifyItemInserted(1);
            } else if (items.size() == 2 && items.get(1).equals(uploadTextElement)) {
                items.remove(uploadTextElement);
                items.add(emptyElement);
                notifyItemChanged(1);
            } else {
                showUploadText();
            }
        } else if (items.size() > 2) {
            int uploadIndex = items.indexOf(uploadTextElement);
            if (uploadIndex != -1) {
                items.remove(emptyElement);
                notifyItemRemoved(2);
            } else {
                items.add(1, uploadTextElement);
                items.remove(emptyElement);
                notifyItemChanged(1);
            }
        }
    }

    public void setProcess(CollectionProcess process) {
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

    /**
     * Finds the stored record through equals, then stores the new instance in its place and
     * rebinds it with an empty payload.
     */
    public void updateRecord(CollectionUploadRecord record) {
        int index = items.indexOf(record);
        if (index != -1) {
            items.set(index, record);
            notifyItemChanged(index, "");
        }
    }

    public void removeRecord(CollectionUploadRecord record) {
        int index = items.indexOf(record);
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
            updateEmptyState();
        }
    }

    /**
     * Removes current records: all of them when isAllUsers is set, otherwise only those not in the
     * success state. The new records go right after the upload text row, or at 1 after the process
     * row when there is no upload text.
     */
    public void replaceRecords(List<CollectionUploadRecord> records, boolean isAllUsers) {
        Iterator<Serializable> iterator = items.iterator();
        while (iterator.hasNext()) {
            Serializable serializable = iterator.next();
            if (serializable instanceof CollectionUploadRecord) {
                if (isAllUsers
                        || !((CollectionUploadRecord) serializable).state.equals(BaseState.success)) {
                    iterator.remove();
                }
            }
        }
        int index = items.indexOf(uploadTextElement);
        if (index == -1) {
            if (records != null) {
                items.addAll(1, records);
            }
        } else {
            if (records != null) {
                items.addAll(index + 1, records);
            }
        }
        updateEmptyState();
        notifyDataSetChanged();
    }

    public CollectionProcess getProcess() {
        return process;
    }

    /**
     * Replaces every CollectionItem row with the given list, appended at the end; a non-null list
     * also ensures the upload text row, while null only clears.
     */
    public void setItems(List<CollectionItem> items) {
        Iterator<Serializable> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof CollectionItem) {
                iterator.remove();
            }
        }
        if (items != null) {
            showUploadText();
            this.items.addAll(items);
        }
        updateEmptyState();
        notifyDataSetChanged();
    }

    /**
     * Inserts the upload text just after the process row if it is not already there.
     */
    public void showUploadText() {
        if (!items.contains(uploadTextElement)) {
            items.add(1, uploadTextElement);
            notifyItemInserted(1);
        }
    }

    /**
     * Each removeRecord already re-evaluates the empty row; one more pass runs after the loop.
     */
    public void removeRecords(List<CollectionUploadRecord> collectionUploadRecords) {
        if (collectionUploadRecords != null && collectionUploadRecords.size() > 0) {
            for (CollectionUploadRecord record : collectionUploadRecords) {
                removeRecord(record);
            }
            updateEmptyState();
        }
    }

    /**
     * Keeps only the process, upload text and empty rows, then lets updateEmptyState turn a lone
     * upload text into the empty row.
     */
    public void clearItemsAndRecords() {
        Iterator<Serializable> iterator = items.iterator();
        while (iterator.hasNext()) {
            Serializable serializable = iterator.next();
            if (serializable instanceof CollectionItem
                    || serializable instanceof CollectionUploadRecord) {
                iterator.remove();
            }
        }
        updateEmptyState();
        notifyDataSetChanged();
    }
}
