/*
 * Connects a folder's collaborators tab to its view model. The constructor builds the list and its
 * adapter. setViewModel must come next: it observes the collaborator list, which is turned into
 * accepted-then-unaccepted rows, and the loading flag, which drives the tab's refresh indicator.
 * Row taps are routed back into that same view model.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.common.MenuItemBean;
import com.cybezo.folderlist.adapters.delegates.CollaberItemDelegate;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The collaborators tab's view: the accepted collaborators, then those who have not accepted yet,
 * as rows of a list; the tab refreshes while the view model loads. A row tap asks the view model
 * for the collaborator's details.
 */
public class FolderCollaberViewController implements LifecycleObserver {

    /**
     * The fragment is the lifecycle owner of both observers, so updates stop when it is destroyed.
     */
    private final FolderCollaberFragment fragment;
    private final TabPageInterface tab;
    private final ListDelegationAdapter<Collaber> adapter = new ListDelegationAdapter<>();
    /**
     * This is set only by setViewModel, and the row click handler reads it, so a tap before
     * setViewModel would find it null.
     */
    private FolderCollaberViewModel viewModel;

    public FolderCollaberViewController(FolderCollaberFragment fragment, View view, FolderItem folder, TabPageInterface tab) {
        this.fragment = fragment;
        this.tab = tab;
        RecyclerView list = view.findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.addItemDecoration(new ListDividerItemDecoration(view.getContext()));
        adapter.addDelegate(new CollaberItemDelegate(view.getContext()) {
            @Override
            public void onItemClick(View view, Collaber item, int position) {
                viewModel.gotoCollaberDetail(item);
            }
        });
        list.setAdapter(adapter);
    }

    public void setViewModel(FolderCollaberViewModel viewModel) {
        this.viewModel = viewModel;
        viewModel.collaberListResponse().observe(fragment, new Observer<CollaberListResponse>() {
            @Override
            public void onChanged(CollaberListResponse response) {
                // Accepted collaborators come first, then unaccepted ones, and a null list is
                // skipped. For example, 2 accepted and null unaccepted gives 2 rows.
                List<Collaber> rows = new ArrayList<>();
                if (response.getAccepted_collabs() != null) {
                    rows.addAll(response.getAccepted_collabs());
                }
                if (response.getUnaccepted_collabs() != null) {
                    rows.addAll(response.getUnaccepted_collabs());
                }
                adapter.setItems(rows);
            }
        });
        viewModel.loadingState().observe(fragment, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // The tab's refresh indicator follows the view model's loading flag each time it
                // changes.
                tab.setRefreshing(loading);
            }
        });
    }

    public int getCollabersSize() {
        // This is the number of rows set so far, so it is 0 before the first response arrives.
        return adapter.getItemCount();
    }

    /** The tab has no menu entries of its own. */
    public boolean onMenuClicked(MenuItemBean bean, View view, Object obj) {
        // Returning false marks the click as not handled.
        return false;
    }
}
