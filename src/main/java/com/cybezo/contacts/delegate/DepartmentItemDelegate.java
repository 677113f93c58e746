/*
 * Checkable rows for Department members; onItemChecked and isItemSelected are left to subclasses,
 * and MemberSelectListFragment wires both to SelectManager.
 */
package com.cybezo.contacts.delegate;

import android.content.Context;

import com.cybezo.model.department.Department;

/**
 * Department rows that a tap selects.
 */
public abstract class DepartmentItemDelegate extends CheckableItemDelegate<Department> {

    public DepartmentItemDelegate(Context context, boolean checkable, boolean allowMultiple) {
        super(context, checkable, allowMultiple);
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }
}
