/*
 * Holds the views of one transfer row and fills them from a FileBasicItem's state and sizes;
 * subclasses supply the file name and call bind. It also gives its divider to
 * ListDividerItemDecoration through getDividerDrawable, which returns whatever setDivider last
 * stored.
 */
package com.cybezo.transfer.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.model.item.FileBasicItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.utils.Utils;
import com.cybezo.zju.R;

/**
 * A transfer row (local_item_with_close): the file's name, the state or progress, and a cancel
 * button while the transfer has not finished.
 */
abstract class BaseTransportHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    protected final Context context;
    final TextView name;
    final TextView status;
    final ProgressBar progress;
    final View cancel;
    private Drawable divider;

    BaseTransportHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        name = itemView.findViewById(R.id.transport_name);
        status = itemView.findViewById(R.id.transport_status);
        progress = itemView.findViewById(R.id.transport_progress);
        cancel = itemView.findViewById(R.id.transport_cancel);
    }

    void bind(String fileName, FileBasicItem transfer) {
        name.setText(fileName);
        // Only the start state counts as running; every other state shows a final status instead
        // of progress.
        boolean running = transfer.getState() == BaseState.start;
        progress.setVisibility(running ? View.VISIBLE : View.GONE);
        // Percent of bytes done: 50 of 200 gives 25, and a total of 0 or less gives 0 rather than
        // dividing by zero.
        progress.setProgress(transfer.total_size > 0 ? (int) (transfer.current_size * 100 / transfer.total_size) : 0);
        if (running) {
            // While running, no bytes yet means still waiting; otherwise the sizes read as done /
            // total.
            status.setText(transfer.current_size > 0 ? Utils.formatSize(transfer.current_size, "") + " / "
                    + Utils.formatSize(transfer.total_size, "") : context.getString(R.string.transport_waiting));
        } else {
            // Checked in order, success and then fault; anything else shows as cancelled.
            status.setText(transfer.isSucceed() ? R.string.transport_done
                    : transfer.isFault() ? R.string.transport_failed : R.string.transport_cancelled);
        }
        // Hidden only once the transfer has succeeded; setCancelVisible can override this after
        // bind.
        cancel.setVisibility(transfer.isSucceed() ? View.GONE : View.VISIBLE);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setCancelVisible(boolean visible) {
        cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }
}
