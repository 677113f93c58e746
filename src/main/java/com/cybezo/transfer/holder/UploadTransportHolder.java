package com.cybezo.transfer.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.zju.R;

import java.io.File;

/**
 * The progress part of an upload's row: the local file's name, the upload's state, a progress bar
 * while it runs and a cancel button.
 */
public class UploadTransportHolder extends RecyclerView.ViewHolder {
    private final TextView name;
    private final TextView state;
    private final ProgressBar progress;
    private final View cancel;

    public UploadTransportHolder(Context context, View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.transport_name);
        state = (TextView) itemView.findViewById(R.id.transport_state);
        progress = (ProgressBar) itemView.findViewById(R.id.transport_progress);
        cancel = itemView.findViewById(R.id.transport_cancel);
    }

    public void bind(UploadRecord record) {
        name.setText(new File(record.fileSavePath).getName());
        BaseState current = record.getState();
        state.setText(current == BaseState.fault ? R.string.upload_failed : current == BaseState.cancel ? R.string.upload_cancelled : R.string.uploading);
        progress.setVisibility(current == BaseState.start ? View.VISIBLE : View.GONE);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setCancelVisible(boolean visible) {
        cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
