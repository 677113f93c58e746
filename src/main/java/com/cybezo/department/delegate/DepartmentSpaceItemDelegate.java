/*
 * Lets a list adapter show Department items as swipeable rows. Each row is a SwipeViewHolder
 * wrapping a DepartmentItemHolderV2, and binding fills the content, a shared divider and a
 * one-button swipe menu. The button's label follows the department's is_frequently_used flag. A
 * click on it goes, with the department, to the listener given through setSwipeMenuClickListener.
 */
package com.cybezo.department.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.department.holder.DepartmentItemHolderV2;
import com.cybezo.model.department.Department;
import com.cybezo.zju.R;

import java.util.Collections;
import java.util.List;

/**
 * Rows of departments' spaces, with a swipe menu that sets or clears the department's
 * common-use mark.
 */
public class DepartmentSpaceItemDelegate extends ListAdapterDelegate<Department> {

    private final Context context;
    private final Drawable divider;
    private OnSwipeMenuClickListener<Department> swipeMenuClickListener;

    public DepartmentSpaceItemDelegate(Context context) {
        this.context = context;
        // The divider is loaded once and given to every row on bind.
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder<>(context, parent, new DepartmentItemHolderV2(LayoutInflater.from(context)
                .inflate(R.layout.department_item_v2, parent, false)));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        Department department = (Department) item;
        SwipeViewHolder<DepartmentItemHolderV2> swipeHolder = (SwipeViewHolder<DepartmentItemHolderV2>) holder;
        // The menu is rebuilt on every bind because holders are recycled. A department already in
        // common use gets the delete label and any other gets the set label, both in the same
        // colours.
        swipeHolder.setMenuItems(Collections.singletonList(new MenuItemBean(context.getString(department.is_frequently_used
                ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(ContextCompat.getColor(context, R.color.swipe_button_text))
                .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use))));
        // The row's listener and department are replaced on each bind, so a recycled row reports
        // the department it shows now.
        swipeHolder.setOnSwipeMenuClickListener(department, swipeMenuClickListener);
        swipeHolder.contentHolder.bindDepartment(department);
        swipeHolder.contentHolder.setDividerDrawable(divider);
    }

    /**
     * The listener is read at bind time, so rows already bound keep their old listener until they
     * are bound again.
     */
    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<Department> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }
}
