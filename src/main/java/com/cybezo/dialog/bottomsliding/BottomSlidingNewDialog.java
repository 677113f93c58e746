package com.cybezo.dialog.bottomsliding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;

/**
 * A question with a confirm and a cancel button; confirming tells the listener.
 */
public class BottomSlidingNewDialog {

    private final DialogBuilder builder;
    private OnConfirmClickedListener listener;

    public BottomSlidingNewDialog(String message, String confirmText, String cancelText) {
        builder = DialogBuilder.builder().setMessage(message).setPositiveText(confirmText).setNegativeText(cancelText);
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentActivity activity, String tag) {
        builder.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirmClicked(((AlertDialog) dialog).getButton(which));
            }
        }).build().show(activity.getSupportFragmentManager(), tag);
    }
}
