/*
 * Draws one row per CollectionUploadRecord: the file name taken from the record's save path, over
 * a line with the upload state, in red when it failed. Taps reach the ItemClickListener given to
 * setItemClickListener, which passes it to the base class.
 */
package com.cybezo.process.collection.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.zju.R;

import java.io.File;
import java.util.List;

/**
 * An upload into a collection: the file's name and how far it is; a failed one in red, to be
 * tapped to retry.
 */
public class CollectionUploadItemDelegate extends ListAdapterDelegate<CollectionUploadRecord> {

    private final Context context;

    public CollectionUploadItemDelegate(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener<CollectionUploadRecord> listener) {
        setOnItemClickListener(listener);
    }

    @Override
    protected Class getItemClass() {
        return CollectionUploadRecord.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return CollectionItemDelegate.textHolder(context, 15);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        CollectionUploadRecord record = (CollectionUploadRecord) item;
        TextView text = (TextView) holder.itemView;
        String state;
        // Only fault and success have their own text; any other state reads as uploading.
        if (record.state == BaseState.fault) {
            state = context.getString(R.string.upload_failed_tap_to_retry);
        } else if (record.state == BaseState.success) {
            state = context.getString(R.string.uploaded);
        } else {
            state = context.getString(R.string.uploading);
        }
        // Only the last path part is shown, e.g. "docs/report.pdf" in the fault state gives
        // "report.pdf" over the retry text.
        text.setText(new File(record.fileSavePath).getName() + "\n" + state);
        // The colour is reset on every bind so a recycled red row turns grey again.
        text.setTextColor(record.state == BaseState.fault ? Color.RED : Color.DKGRAY);
    }
}
