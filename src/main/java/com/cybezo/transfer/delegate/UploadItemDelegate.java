/*
 * Creates and binds swipeable rows for upload records, mirroring the offline delegate. An
 * UploadTransportHolder sits inside a SwipeViewHolder. A finished upload offers the delete swipe
 * menu, and an unfinished one exposes a cancel action that calls back into the record. The menu
 * listener is optional and the divider is shared from the base delegate.
 */
package com.cybezo.transfer.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.transfer.holder.UploadTransportHolder;
import com.cybezo.zju.R;

import java.util.List;

/**
 * Description：正在上传的item
 * <br>
 */

public class UploadItemDelegate extends TransportItemDelegate {

    public UploadItemDelegate(Context context) {
        super(context);
    }

    @Override
    public void setMenuClickListener(OnSwipeMenuClickListener menuClickListener) {
        super.setMenuClickListener(menuClickListener);
    }

    protected void bindRecord(final UploadRecord record, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        @SuppressWarnings("unchecked")
        SwipeViewHolder<UploadTransportHolder> holder = (SwipeViewHolder<UploadTransportHolder>) viewHolder;
        // Only successful uploads get the delete menu. Clearing it otherwise matters because
        // holders are recycled between rows in different states.
        if (record.getState().equals(BaseState.success)) {
            holder.setMenuItems(createMenuItems(record, position));
        } else {
            holder.clearMenuItems();
        }
        // Without a listener the menu still shows, but clicks on it are not forwarded anywhere.
        if (menuClickListener != null) {
            holder.setOnSwipeMenuClickListener(record, menuClickListener);
        }

        UploadTransportHolder uploadTransportHolder = holder.contentHolder;
        uploadTransportHolder.bind(record);
        // Cancel is wired only while the upload has not succeeded, and it delegates to the
        // record's own onCancel.
        if (!record.isSucceed()) {
            uploadTransportHolder.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    record.onCancel();
                }
            });
        }
        uploadTransportHolder.setDivider(divider);
    }

    @Override
    public boolean isForViewType(Object item) {
        // Only UploadRecord items are claimed, so other Serializable rows in the adapter need
        // their own delegate.
        return item instanceof UploadRecord;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_item_with_close, null);
        return new SwipeViewHolder<>(context, parent, new UploadTransportHolder(context, view));
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast holds because the adapter routes items here only after isForViewType returned
        // true.
        bindRecord((UploadRecord) item, position, holder, payloads);
    }
}
