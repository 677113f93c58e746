/*
 * Renders Collaber entries for a list adapter built from per-type delegates. getItemClass tells
 * the adapter which items this delegate handles, onCreateViewHolder inflates a contact row, and
 * onBindViewHolder casts the item and fills the row through bindCollaber. Each bound row gets a
 * new CollaberClickListener that calls back into this delegate's onItemClick; the class is
 * abstract, so a subclass must supply that method.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.CollaberItemHolder;
import com.cybezo.model.user.Collaber;
import com.cybezo.zju.R;

import java.util.List;

public abstract class CollaberItemDelegate extends ListAdapterDelegate implements ItemClickListener<Collaber> {
    private Context context;
    /**
     * Loaded once in the constructor and shared by every row this delegate binds.
     */
    private final Drawable divider;

    public CollaberItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false);
        return new CollaberItemHolder(view);
    }

    protected void bindCollaber(Collaber item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        CollaberItemHolder collaberItemHolder = (CollaberItemHolder) holder;
        collaberItemHolder.bindCollaber(item, divider);
        // Replaces the listener left on a recycled row, so a tap reports the item and position the
        // row shows now.
        collaberItemHolder.itemView.setOnClickListener(new CollaberClickListener(this,item, position));
    }

    @Override
    protected Class getItemClass() {
        return Collaber.class;
    }

    @Override
    protected void onBindViewHolder(Object data, int position, RecyclerView.ViewHolder holder,
                               List payloads) {
        bindCollaber((Collaber)data, position, holder, payloads);
    }
}
