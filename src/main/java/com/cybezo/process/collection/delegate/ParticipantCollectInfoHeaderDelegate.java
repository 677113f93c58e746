/*
 * Draws a CollectionProcess as one 18 sp text row, the largest size in this package: the process
 * name, and under it the name of the process's user when it has one.
 */
package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.model.process.CollectionProcess;

import java.util.List;

/**
 * The collection's row at the top of its page (a participant's or its originator's): its name and originator.
 */
public class ParticipantCollectInfoHeaderDelegate extends ListAdapterDelegate<CollectionProcess> {

    private final Context context;

    public ParticipantCollectInfoHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return CollectionProcess.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return CollectionItemDelegate.textHolder(context, 18);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // Without a user only the name is shown, e.g. "Reports" alone rather than "Reports" over a
        // user's name on a second line.
        CollectionProcess process = (CollectionProcess) item;
        ((TextView) holder.itemView).setText(process.user == null ? process.name : process.name + "\n" + process.user.getName());
    }
}
