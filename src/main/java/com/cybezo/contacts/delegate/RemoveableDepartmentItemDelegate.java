/*
 * Sets RemoveableItemDelegate's item class to Department, so it binds department rows with a
 * visible delete button.
 */
package com.cybezo.contacts.delegate;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.department.Department;

/**
 * Department rows with a delete button.
 */
public class RemoveableDepartmentItemDelegate extends RemoveableItemDelegate<Department> {

    public RemoveableDepartmentItemDelegate(BasePageInterface page) {
        super(page, Department.class);
    }
}
