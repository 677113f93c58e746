/*
 * Creates and binds swipeable rows for offline preview records. Each row wraps an
 * OfflineTransportHolder inside a SwipeViewHolder. A row gets the delete swipe menu once its
 * record has finished, and a cancel action while it has not yet succeeded. The menu listener and
 * divider come from TransportItemDelegate, and the fragment sets the listener before the rows are
 * bound.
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
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.transfer.holder.OfflineTransportHolder;
import com.cybezo.zju.R;

import java.util.List;

public class OfflineItemDelegate extends TransportItemDelegate {

    public OfflineItemDelegate(Context context) {
        super(context);
    }

    @Override
    public void setMenuClickListener(OnSwipeMenuClickListener menuClickListener) {
        super.setMenuClickListener(menuClickListener);
    }

    protected void bindRecord(final PreviewRecord record, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        @SuppressWarnings("unchecked")
        SwipeViewHolder<OfflineTransportHolder> holder = (SwipeViewHolder<OfflineTransportHolder>) viewHolder;
        OfflineTransportHolder offlineTransportHolder = holder.contentHolder;
        // Only successful records get the delete menu. Other records clear it, so a recycled
        // holder does not keep the menu from an earlier row.
        if (record.getState().equals(BaseState.success)) {
            holder.setMenuItems(createMenuItems(record, position));
        } else {
            holder.clearMenuItems();
        }
        if (menuClickListener != null) {
            // The record is handed to the swipe holder so that a menu click reports which record
            // it came from.
            holder.setOnSwipeMenuClickListener(record, menuClickListener);
        }

        offlineTransportHolder.bind(record);
        // The cancel action is set only for records that have not succeeded, and it calls back
        // into the record itself.
        if (!record.isSucceed()) {
            offlineTransportHolder.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    record.onCancel();
                }
            });
        }
        offlineTransportHolder.setDivider(divider);
    }

    @Override
    public boolean isForViewType(Object item) {
        // Accepts any PreviewRecord, which covers both the in-progress items and the stored
        // records that the fragment mixes into one list.
        return item instanceof PreviewRecord;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_item_with_close, null);
        return new SwipeViewHolder<>(context, parent, new OfflineTransportHolder(context, view));
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // Items reach this method only after isForViewType accepted them, so the cast to
        // PreviewRecord holds.
        bindRecord((PreviewRecord) item, position, holder, payloads);
    }

}
