/*
 * Lists the upload records of UploadItemHelper in a RecyclerView under a pull-to-refresh layout,
 * and swaps to a blank page when there are none. createContentView builds the views and the
 * adapter and registers a state listener with the helper, which onDestroyView removes again.
 * loadRecords rereads the helper on pull, on each visibility change, after a swipe delete and on
 * some state changes. Listener callbacks move to the UI thread before they touch the adapter.
 */
package com.cybezo.transfer.fragment;

import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.common.Blankpage;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.transfer.adapter.UploadRecordAdapter;
import com.cybezo.transfer.delegate.UploadItemDelegate;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.zju.R;

/**
 * The upload tab: the uploads of UploadItemHelper, their progress, cancel while they run, and a
 * swipe delete once they have finished.
 */
public class UploadFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected CustomRefreshLayout refreshLayout;
    protected FrameLayout emptyPage;
    protected UploadRecordAdapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_transport_page, null);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // createAdapter also sets the adapter field, which loadRecords and the state listener use,
        // so it must run before either of them.
        recyclerView.setAdapter(createAdapter());
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        refreshLayout = view.findViewById(R.id.refresh_layout);
        emptyPage = view.findViewById(R.id.emptypage);
        emptyPage.addView(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file, getString(R.string.no_content)));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });
        // Records are read directly from the helper, so the loading indicator is hidden at once.
        view.findViewById(R.id.loading).setVisibility(View.GONE);
        // Paired with removeListener in onDestroyView, so the helper stops calling a fragment
        // whose views are gone.
        UploadItemHelper.getInstance().addListener(stateChangeListener);
        return view;
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle bundle) {
        super.onVisibilityChanged(visible, bundle);
        // Reloads whether the tab became visible or hidden.
        loadRecords();
    }

    protected UploadRecordAdapter createAdapter() {
        adapter = new UploadRecordAdapter();
        UploadItemDelegate uploadItemDelegate = new UploadItemDelegate(getContext());
        uploadItemDelegate.setMenuClickListener(new OnSwipeMenuClickListener<UploadRecord>() {
            @Override
            public void onMenuClick(View v, String label, UploadRecord record, int position) {
                // Only the delete label acts: the record leaves the helper and the list is reread.
                if (getString(R.string.delete).equals(label)) {
                    UploadItemHelper.getInstance().remove(record);
                    loadRecords();
                }
            }
        });
        adapter.addDelegate(uploadItemDelegate);
        return adapter;
    }

    /** A new or cancelled upload reloads the list; another change refreshes its row. */
    private OnTransferStateChangeListener<UploadRecord> stateChangeListener = new OnTransferStateChangeListener<UploadRecord>() {
        @Override
        public void onStateChanged(final UploadRecord record, Object param, Object ext) {
            // Posted to the UI thread because the adapter and views may only be changed there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (record.state == BaseState.cancel || !adapter.getItems().contains(record)) {
                        loadRecords();
                    } else {
                        adapter.replaceRecord(record);
                    }
                }
            });
        }
    };

    protected void loadRecords() {
        adapter.setItems(UploadItemHelper.getUploadItems());
        // Stops the refresh spinner, whatever started the reload.
        refreshLayout.finishRefresh();
        // Zero rows shows the blank page and hides the list; any row does the reverse.
        boolean empty = adapter.getItemCount() == 0;
        emptyPage.setVisibility(empty ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UploadItemHelper.getInstance().removeListener(stateChangeListener);
    }
}
