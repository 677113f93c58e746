package com.cybezo.contacts.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.model.user.User;
import com.cybezo.zju.R;

import java.util.List;

/**
 * Rows of members that a tap selects or deselects. Multi-select rows show a check box; the
 * subclass says whether a member is selected and takes the change.
 */
public abstract class CheckableItemDelegate<T extends User> extends ListAdapterDelegate<T> {

    protected final Context context;
    private final boolean checkable;
    private final boolean allowMultiple;

    /**
     * @param checkable whether a tap selects the member
     */
    public CheckableItemDelegate(Context context, boolean checkable, boolean allowMultiple) {
        this.context = context;
        this.checkable = checkable;
        this.allowMultiple = allowMultiple;
    }

    /** The row's member was tapped: it is to be selected (isChecking) or deselected. */
    public abstract void onItemChecked(View v, T item, int position, boolean isChecking);

    protected abstract boolean isItemSelected(T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MemberItemHolder(LayoutInflater.from(context).inflate(R.layout.member_item, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        final T member = (T) item;
        final MemberItemHolder row = (MemberItemHolder) holder;
        row.name.setText(member.getName());
        row.setCheckBoxVisible(checkable && allowMultiple);
        row.setChecked(isItemSelected(member));
        if (checkable) {
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemChecked(v, member, row.getAdapterPosition(), !isItemSelected(member));
                    row.setChecked(isItemSelected(member));
                }
            });
        }
    }
}
