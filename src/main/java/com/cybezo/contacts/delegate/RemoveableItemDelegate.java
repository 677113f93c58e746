/*
 * Binds member rows that show the member's name and a visible delete button, and passes a tap on
 * that button to one settable listener. The item class comes from the constructor, so this one
 * generic class serves the Contact, Department and Group subclasses.
 */
package com.cybezo.contacts.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.user.User;
import com.cybezo.zju.R;

import java.util.List;

/**
 * Rows of members with a delete button.
 */
public class RemoveableItemDelegate<T extends User> extends ListAdapterDelegate<T> {

    private final BasePageInterface page;
    private final Class<T> itemClass;
    /**
     * Optional and replaceable at any time. Rows read this field when tapped, so a listener set
     * after binding still takes effect, and while it is null taps do nothing.
     */
    private OnDeleteButtonClickListener onDeleteButtonClickListener;

    public RemoveableItemDelegate(BasePageInterface page, Class<T> itemClass) {
        this.page = page;
        this.itemClass = itemClass;
    }

    public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener listener) {
        this.onDeleteButtonClickListener = listener;
    }

    @Override
    protected Class getItemClass() {
        return itemClass;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with the page's context rather than the parent's.
        return new MemberItemHolder(LayoutInflater.from(page.getContext()).inflate(R.layout.member_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(final Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        MemberItemHolder row = (MemberItemHolder) holder;
        row.name.setText(((User) item).getName());
        row.deleteButton.setVisibility(View.VISIBLE);
        // A new click listener is set on each bind and captures that bind's item, so a recycled
        // row reports its current member and not the one it showed before.
        row.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteButtonClickListener != null) {
                    onDeleteButtonClickListener.onDeleteClick((User) item);
                }
            }
        });
    }
}
