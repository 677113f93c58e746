/*
 * Draws one row per ProcessActor in a collection's list: the actor's name stretched across the
 * row, and a remove label on the right that is hidden once the actor has finished. Rows are built
 * from the shared text holders of CollectionItemDelegate, and onBindViewHolder finds its views by
 * child position, so the name must stay child 0 and the label child 1. A tap on the label calls
 * onRemoveClick, which is empty here, so acting on a tap needs a subclass that overrides it.
 */
package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.model.process.ProcessActor;
import com.cybezo.zju.R;

import java.util.List;

/**
 * An actor of a collection: the name; an actor still to upload has a button to remove the actor,
 * whose tap goes to onRemoveClick.
 */
public class CollectionActorDelegate extends ListAdapterDelegate<ProcessActor> {

    private final Context context;

    public CollectionActorDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return ProcessActor.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the name all the space the remove label leaves, so a long
        // name wraps instead of pushing the label out.
        row.addView(CollectionItemDelegate.textHolder(context, 16).itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Size 15 sp against the name's 16; the label is the holder's plain TextView, taken out of
        // its holder and added to this row.
        TextView remove = (TextView) CollectionItemDelegate.textHolder(context, 15).itemView;
        remove.setText(R.string.remove_user);
        remove.setTextColor(ContextCompat.getColor(context, R.color.color_9));
        row.addView(remove, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        final ProcessActor actor = (ProcessActor) item;
        ViewGroup row = (ViewGroup) holder.itemView;
        ((TextView) row.getChildAt(0)).setText(actor.actor.getName());
        View remove = row.getChildAt(1);
        // Visibility is set on every bind, since a recycled row may come from an actor with the
        // other finished state.
        remove.setVisibility(actor.hasFinished ? View.GONE : View.VISIBLE);
        // A new listener on each bind captures this row's current actor; an old listener would
        // remove the actor the row showed before.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveClick(actor);
            }
        });
    }

    /** The remove button of an actor still to upload was tapped. */
    public void onRemoveClick(ProcessActor actor) {
    }
}
