/*
 * Sets RemoveableItemDelegate's item class to Contact, so it binds colleague rows with a visible
 * delete button.
 */
package com.cybezo.contacts.delegate;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.user.Contact;

/**
 * Colleague rows with a delete button.
 */
public class RemoveableContactItemDelegate extends RemoveableItemDelegate<Contact> {

    public RemoveableContactItemDelegate(BasePageInterface page) {
        super(page, Contact.class);
    }
}
