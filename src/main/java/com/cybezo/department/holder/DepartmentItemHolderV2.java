package com.cybezo.department.holder;

import android.view.View;
import android.widget.TextView;

import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.model.department.Department;
import com.cybezo.zju.R;

/**
 * The row of a department's space: its icon and name.
 */
public class DepartmentItemHolderV2 extends BaseItemHolder {

    private final TextView name;

    public DepartmentItemHolderV2(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.department_name);
    }

    public void bindDepartment(Department department) {
        name.setText(department.getName());
    }

    /** Shows a name with its search hits highlighted in place of the plain one. */
    public void setHighlightName(CharSequence highlightName) {
        name.setText(highlightName);
    }
}
