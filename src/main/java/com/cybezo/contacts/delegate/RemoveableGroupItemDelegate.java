/*
 * Sets RemoveableItemDelegate's item class to Group, so it binds group rows with a visible delete
 * button.
 */
package com.cybezo.contacts.delegate;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.user.Group;

/**
 * Group rows with a delete button.
 */
public class RemoveableGroupItemDelegate extends RemoveableItemDelegate<Group> {

    public RemoveableGroupItemDelegate(BasePageInterface page) {
        super(page, Group.class);
    }
}
