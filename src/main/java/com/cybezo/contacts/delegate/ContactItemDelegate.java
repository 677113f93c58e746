/*
 * Checkable rows for Contact members; onItemChecked and isItemSelected are left to subclasses, and
 * MemberSelectListFragment wires both to SelectManager.
 */
package com.cybezo.contacts.delegate;

import android.content.Context;

import com.cybezo.model.user.Contact;

/**
 * Colleague rows that a tap selects.
 */
public abstract class ContactItemDelegate extends CheckableItemDelegate<Contact> {

    public ContactItemDelegate(Context context, boolean checkable, boolean allowMultiple) {
        super(context, checkable, allowMultiple);
    }

    @Override
    protected Class getItemClass() {
        return Contact.class;
    }
}
