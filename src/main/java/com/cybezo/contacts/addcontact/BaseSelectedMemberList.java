/*
 * Shows a list of selected users, departments and groups backed by a SelectManager. onCreate reads
 * the selected_list and empty_text_hint extras and wires a BaseSearchableAdapter into the
 * RecyclerView, where subclasses add delegates in setupAdapter. It then creates the select
 * manager, whose change listener redraws the list and the action bar. showUsers sorts users by
 * type, and showResults lists departments, then groups, then contacts. returnSelection sends back,
 * as selected_list, the original users that are no longer selected.
 */
package com.cybezo.contacts.addcontact;

import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.zju.R;

import java.util.ArrayList;

public abstract class BaseSelectedMemberList extends BaseActionBarActivity implements SelectManageInterface {

    /**
     * Shows the empty page from createEmptyView whenever showResults has no rows.
     */
    @ViewBind(id = R.id.pageContent)
    private PageContainer pageContent;

    @ViewBind(id = R.id.selectedList)
    private RecyclerView selectedListView;

    @ViewBind(id = R.id.refresh_layout)
    private CustomRefreshLayout refresh_layout;

    SelectManager<User> selectManager;
    /**
     * The list from the intent, and never null after onCreate. getUnselectedMembers removes
     * still-selected users from it in place.
     */
    protected ArrayList<User> selectedUsers;
    private BaseSearchableAdapter searchAdapter;
    /**
     * Falls back to empty_member when the extra is missing or empty.
     */
    private String emptyHint;

    /**
     * The listener is attached before the initial selection is set and is also called directly
     * once. While this method runs, the field selectManager is still unassigned because the local
     * of the same name shadows it, so the null check skips showUsers and only setupActionBar runs.
     */
    protected SelectManager createSelectManager(ArrayList<User> originalSelectedUsers) {
        SelectChangedListener listener = new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                if (selectManager != null) {
                    showUsers(selectManager.getSelected(true));
                }
                setupActionBar();
            }
        };
        SelectManager selectManager = new SelectManager<User>();
        selectManager.setSelectChangedListener(listener);
        selectManager.setSelected(originalSelectedUsers);
        listener.onSelectChanged();
        return selectManager;
    }

    protected abstract void setupAdapter(ListDelegationAdapter adapter);

    protected void showResults(ArrayList<Department> departments, ArrayList<Group> groups, ArrayList<Contact> contacts) {
        // Null or empty lists add nothing. An empty result shows the empty page, and finishRefresh
        // ends any pull-to-refresh in progress.
        ArrayList<Object> results = new ArrayList<>();
        if (departments != null && !departments.isEmpty()) {
            results.addAll(departments);
        }
        if (groups != null && !groups.isEmpty()) {
            results.addAll(groups);
        }
        if (contacts != null && !contacts.isEmpty()) {
            results.addAll(contacts);
        }
        searchAdapter.setDataList(results);
        pageContent.setIsEmpty(results.isEmpty());
        refresh_layout.finishRefresh();
    }

    protected void showUsers(ArrayList<User> users) {
        ArrayList<Group> groups = new ArrayList<>();
        ArrayList<Contact> contacts = new ArrayList<>();
        ArrayList<Department> departments = new ArrayList<>();
        // Group is tested before Department, and every remaining User goes into the contacts list
        // through a cast to Contact.
        for (User user : users) {
            if (user instanceof Group) {
                groups.add((Group) user);
            } else if (user instanceof Department) {
                departments.add((Department) user);
            } else if (user instanceof User) {
                contacts.add((Contact) user);
            }
        }
        showResults(departments, groups, contacts);
    }

    @Override
    public String getPageName() {
        return SelectedMemberListActivity.class.toString();
    }

    protected View createEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.default_blank_page, null);
        TextView hintText = view.findViewById(R.id.content);
        hintText.setText(emptyHint);
        return view;
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    /**
     * Removes each still-selected user from selectedUsers in place and returns that same list. For
     * example, original {A,B,C} with only {B} still selected returns {A,C}.
     */
    protected ArrayList<User> getUnselectedMembers() {
        ArrayList<User> selected = selectManager.getSelected(true);
        for (User user : selected) {
            selectedUsers.remove(user);
        }
        return selectedUsers;
    }

    protected void returnSelection() {
        Intent data = new Intent();
        // The result carries the users dropped from the selection, not the ones kept.
        data.putExtra("selected_list", getUnselectedMembers());
        setResult(Activity.RESULT_OK, data);
        supportFinishAfterTransition();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    public BaseSearchableAdapter getSearchAdapter() {
        return searchAdapter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_list);
        ViewBinder.bind(this, this);
        // Pull-to-refresh only redraws from the current selection; loading more is disabled.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showUsers(getSelectManager().getSelected(true));
            }
        });
        refresh_layout.setLoadEnable(false);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Unchecked cast: when present, the extra must be an ArrayList of User.
            this.selectedUsers = (ArrayList<User>) extra.getSerializable("selected_list");
            emptyHint = extra.getString("empty_text_hint");
        }
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<>();
        }
        if (TextUtils.isEmpty(emptyHint)) {
            emptyHint = getString(R.string.empty_member);
        }
        pageContent.setEmptyPage(createEmptyView());
        searchAdapter = new BaseSearchableAdapter<Object>(this);
        searchAdapter.setSearchElement(new SearchElement(getString(R.string.search_members)));
        // Subclasses register their row delegates before the adapter is attached to the view.
        setupAdapter(searchAdapter);
        selectedListView.setLayoutManager(new LinearLayoutManager(getContext()));
        selectedListView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        selectedListView.setAdapter(searchAdapter);
        selectManager = createSelectManager(this.selectedUsers);
        // Needed because the listener's first call skipped showUsers while the field was still
        // unset.
        showUsers(selectedUsers);
    }
}
