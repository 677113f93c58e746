package com.cybezo.transfer.fragment;

import android.view.View;

import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.OfflineHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class OfflineFragment$GetOfflineRecordTask extends BaseProcessable {

    final OfflineFragment fragment;

    OfflineFragment$GetOfflineRecordTask(OfflineFragment fragment) {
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


    protected void showRecords(ProcessParam param, final List<PreviewRecord> records) {
        // Results are dropped when the activity is gone or finishing, so views of a closed screen
        // are never touched.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.adapter.setItems(records);
                    fragment.refreshLayout.finishRefresh();
                    // A null or empty result shows the blank page. The adapter receives the value
                    // either way.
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
     * Active offline items come first, followed by stored records sorted newest first by update
     * time. Either source may be null and is then skipped.
     */
    protected List<PreviewRecord> queryRecords(ProcessParam param) {
        List<PreviewRecord> records = new ArrayList<>();
        ArrayList<OfflineItem> remainrecords = OfflineHelper.getOfflineItems();
        if (remainrecords != null) {
            records.addAll(remainrecords);
        }
        List<OfflineRecord> uploadingRecord = OfflineRecordService.getInstance().queryAll();
        if (uploadingRecord != null) {
            // newest first
            Collections.sort(uploadingRecord, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByUpdateTime((OfflineRecord) o1, (OfflineRecord) o2);
                }

                public int compareByUpdateTime(OfflineRecord lhs, OfflineRecord rhs) {
                    // The arguments are swapped to sort in descending order. Long.compare avoids
                    // the overflow that subtracting timestamps could cause.
                    return Long.compare(rhs.getUpdateTime(), lhs.getUpdateTime());
                }
            });
            records.addAll(uploadingRecord);
        }
        return records;
    }

}
