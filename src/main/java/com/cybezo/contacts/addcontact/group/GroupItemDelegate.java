/*
 * Binds Group rows through the checkable base class and reports Group as its item class.
 * Subclasses still supply onItemChecked and isItemSelected.
 */
package com.cybezo.contacts.addcontact.group;

import android.content.Context;

import com.cybezo.contacts.delegate.CheckableItemDelegate;
import com.cybezo.model.user.Group;

/**
 * Group rows that a tap selects.
 */
public abstract class GroupItemDelegate extends CheckableItemDelegate<Group> {

    public GroupItemDelegate(Context context, boolean checkable, boolean allowMultiple) {
        super(context, checkable, allowMultiple);
    }

    @Override
    protected Class getItemClass() {
        return Group.class;
    }
}
