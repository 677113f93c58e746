/*
 * Shows the offline list. In-progress OfflineItems from OfflineHelper come first, followed by
 * stored OfflineRecords sorted newest first. Loading runs as a background task through
 * TaskBuilder, and the result is posted back to the UI thread, which swaps the adapter contents
 * and toggles the empty page. Reloads are triggered by pull to refresh, by visibility changes,
 * after a delete, and when an item is cancelled. A transfer state listener registered in
 * createContentView and removed in onDestroyView updates single rows in place.
 */
package com.cybezo.transfer.fragment;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.common.Blankpage;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.folderlist.folderpage.mvp.IJumpPreviewView;
import com.cybezo.folderlist.folderpage.mvp.JumpPreviewPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.transfer.adapter.OfflineRecordAdapter;
import com.cybezo.transfer.delegate.OfflineItemDelegate;
import com.cybezo.utils.AppDebug;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class OfflineFragment extends BaseFragment implements IJumpPreviewView {

    protected RecyclerView recyclerView;
    protected CustomRefreshLayout refreshLayout;
    protected FrameLayout emptyPage;
    protected OfflineRecordAdapter adapter;
    protected View loadingView;
    JumpPreviewPresenter presenter;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The views found here are used later by the background task's UI callback, so this method
        // must run before any loadRecords result arrives.
        View view = inflater.inflate(R.layout.layout_transport_page, null);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(createAdapter());
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        refreshLayout = view.findViewById(R.id.refresh_layout);
        emptyPage = view.findViewById(R.id.emptypage);
        // The empty page is built once here and is only shown or hidden afterwards.
        emptyPage.addView(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file, getString(R.string.no_content)));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });
        loadingView = view.findViewById(R.id.loading);
        // The spinner stays visible until the first showRecords call hides it.
        loadingView.setVisibility(View.VISIBLE);
        // Registered here and removed in onDestroyView, so row updates follow the view's lifetime.
        OfflineHelper.getInstance().getTransferHelper().addListener(stateChangeListener);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter opens a preview for finished records when they are tapped.
        presenter = new JumpPreviewPresenter(this, this);
    }

    @Override
    protected String getFragmentTag() {
        return OfflineFragment.class.toString();
    }

    @Override
    public void onFilePreview(FileItem item) {

    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle bundle) {
        super.onVisibilityChanged(visible, bundle);
        // Reloads on every visibility change, whether the page is being shown or hidden.
        loadRecords();
    }

    protected OfflineRecordAdapter createAdapter() {
        adapter = new OfflineRecordAdapter();
        OfflineItemDelegate offlineItemDelegate = new OfflineItemDelegate(getContext());
        offlineItemDelegate.setMenuClickListener(new OnSwipeMenuClickListener<OfflineRecord>() {
            @Override
            public void onMenuClick(View v, String label, OfflineRecord record, int position) {
                // The label is matched against the same delete string that createMenuItems puts on
                // the button.
                if (getString(R.string.delete).equals(label)) {
                    // The stored record is removed and the list is then rebuilt, instead of
                    // dropping a single row.
                    OfflineRecordService.getInstance().delete(record);
                    loadRecords();
                }
            }
        });
        offlineItemDelegate.setOnItemClickListener(new ItemClickListener<PreviewRecord>() {
            @Override
            public void onItemClick(View v, PreviewRecord item, int position) {
                // A failed record restarts its offline transfer. If a live OfflineItem is found
                // and the row is still present, only that row is replaced; otherwise the whole
                // list reloads.
                if (item.isFault()) {
                    FileItem entity = item.getFileItem();
                    OfflineHelper.getInstance().startOffline(entity);
                    OfflineItem offlineItem = OfflineHelper.getOfflineItem(entity);
                    int index = adapter.indexOfRecord(item);
                    if (offlineItem != null && index != -1) {
                        adapter.replaceRecord(index, new OfflineRecord(offlineItem));
                    } else {
                        loadRecords();
                    }
                } else if (item.isSucceed()) {
                    // A finished record opens its preview using its file id and the file version
                    // key.
                    presenter.jumpPreview(item.file_id, item.getFileItem().getFile_version_key());
                }
            }
        });
        adapter.addDelegate(offlineItemDelegate);
        return adapter;
    }

    /**
     * State callbacks are moved onto the UI thread before they touch the adapter.
     */
    private OnTransferStateChangeListener<OfflineItem> stateChangeListener = new OnTransferStateChangeListener<OfflineItem>() {

        @Override
        public void onStateChanged(final OfflineItem entity, Object param, Object ext) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cancel reloads the list; replaceItem still runs straight away, so the row
                    // updates before the reload lands.
                    if (entity.state.equals(UploadRecord.State.cancel)) {
                        loadRecords();
                    }
                    adapter.replaceItem(entity);
                    AppDebug.debug(getFragmentTag(), "==========================>>>>>>>>>>>> stateChangeListener " + entity.state);
                }
            });
        }
    };

    protected void showEmptyPage() {
        emptyPage.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    protected void showContent() {
        emptyPage.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The single task instance held in recordTask is reused for every reload.
     */
    protected void loadRecords() {
        TaskBuilder.getInstance().execute(recordTask, false);
    }

    private GetOfflineRecordTask recordTask = new GetOfflineRecordTask(this);


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OfflineHelper.getInstance().getTransferHelper().removeListener(stateChangeListener);
    }

    /**
     * Holds a strong reference to the fragment and checks the hosting activity before posting
     * results back.
     */
    static class GetOfflineRecordTask extends BaseProcessable {

        final OfflineFragment fragment;

        GetOfflineRecordTask(OfflineFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object doInBackground(ProcessParam param) {
            return queryRecords(param);
        }

        @Override
        protected void onPostExecute(ProcessParam param, Object result) {
            // The cast relies on doInBackground returning the list built by queryRecords.
            showRecords(param, (List<PreviewRecord>) result);
        }


        /**
         * Results are dropped when the activity is gone or finishing; otherwise the UI work is
         * posted to the UI thread.
         */
        protected void showRecords(ProcessParam param, final List<PreviewRecord> records) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.adapter.setItems(records);
                        // Stops the pull-to-refresh spinner whichever path started the load.
                        fragment.refreshLayout.finishRefresh();
                        // A null or empty list shows the empty page and hides the refresh layout.
                        if (records != null && records.size() != 0) {
                            fragment.showContent();
                        } else {
                            fragment.showEmptyPage();
                        }
                        fragment.loadingView.setVisibility(View.GONE);

                    }
                });
            }
        }

        /**
         * In-progress items are added before stored records, so active transfers appear at the
         * top.
         */
        protected List<PreviewRecord> queryRecords(ProcessParam param) {
            List<PreviewRecord> records = new ArrayList<>();
            ArrayList<OfflineItem> offlineItems = OfflineHelper.getOfflineItems();
            if (offlineItems != null) {
                records.addAll(offlineItems);
            }
            List<OfflineRecord> offlineRecords = OfflineRecordService.getInstance().queryAll();
            if (offlineRecords != null) {
                // newest first
                Collections.sort(offlineRecords, new Comparator<OfflineRecord>() {
                    @Override
                    public int compare(OfflineRecord o1, OfflineRecord o2) {
                        return compareByUpdateTime(o1, o2);
                    }

                    public int compareByUpdateTime(OfflineRecord lhs, OfflineRecord rhs) {
                        // Arguments are reversed, so update times 100 and 200 compare as positive
                        // and 200 sorts first.
                        return Long.compare(rhs.getUpdateTime(), lhs.getUpdateTime());
                    }
                });
                records.addAll(offlineRecords);
            }
            return records;
        }

    }
}
