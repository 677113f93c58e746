/*
 * Holds the name text and the delete button of an inflated member_item row, both looked up once at
 * construction so that delegates can bind them directly.
 */
package com.cybezo.contacts.delegate;

import android.view.View;
import android.widget.TextView;

import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.zju.R;

/**
 * A member row: check box, name and delete button.
 */
public class MemberItemHolder extends BaseItemHolder {

    public final TextView name;
    public final View deleteButton;

    public MemberItemHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.member_name);
        deleteButton = itemView.findViewById(R.id.member_delete);
    }
}
