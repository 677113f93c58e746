/*
 * Fills the base list's adapter with a search row and then department, group and contact rows.
 * Each of those rows has a delete button that unselects its entry through SelectManager. Tapping
 * the search row opens SelectedMemberSearch over the page, seeded with the current selection. The
 * action bar shows how many members remain, and back either closes that search or calls
 * returnSelection.
 */
package com.cybezo.contacts.addcontact;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.SelectedMemberSearch;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.delegate.RemoveableContactItemDelegate;
import com.cybezo.contacts.delegate.RemoveableDepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableGroupItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.user.User;
import com.cybezo.zju.R;

/**
 * The selected members, each with a delete button; the search row searches them. Back returns
 * the members deleted here.
 */
public class SelectedMemberListActivity extends BaseSelectedMemberList {

    @Override
    protected void setupAdapter(ListDelegationAdapter adapter) {
        SearchElementDelegate search = new SearchElementDelegate(this);
        search.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // The search fragment goes over android.R.id.content and onto the back stack, so
                // onBackPressed closes it before the page can return its result.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, SelectedMemberSearch.newInstance(getSelectManager().getSelected(true), item.hint, true, true))
                        .addToBackStack(null).commit();
            }
        });
        adapter.addDelegate(search);
        // One listener serves all three row types. A delete clears that user's selection through
        // the static SelectManager, with this activity passed in.
        OnDeleteButtonClickListener delete = new OnDeleteButtonClickListener() {
            @Override
            public void onDeleteClick(User user) {
                SelectManager.setSelected(SelectedMemberListActivity.this, user, false);
            }
        };
        RemoveableDepartmentItemDelegate departments = new RemoveableDepartmentItemDelegate(this);
        departments.setOnDeleteButtonClickListener(delete);
        adapter.addDelegate(departments);
        RemoveableGroupItemDelegate groups = new RemoveableGroupItemDelegate(this);
        groups.setOnDeleteButtonClickListener(delete);
        adapter.addDelegate(groups);
        RemoveableContactItemDelegate contacts = new RemoveableContactItemDelegate(this);
        contacts.setOnDeleteButtonClickListener(delete);
        adapter.addDelegate(contacts);
    }

    /** The title counts the members left; none while the selection is being made. */
    @Override
    public boolean setupActionBar() {
        // For example, with three members selected the title is the already_selected text followed
        // by "(3)".
        int count = getSelectManager() == null ? 0 : getSelectManager().getSelected(false).size();
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.already_selected) + "(" + count + ")").build());
        return true;
    }

    /** Back closes an open search first; otherwise the page returns its result. */
    @Override
    public void onBackPressed() {
        // Opening the search adds the only back-stack entry this page makes, so a non-zero count
        // means the search is still open.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            returnSelection();
        }
    }
}
