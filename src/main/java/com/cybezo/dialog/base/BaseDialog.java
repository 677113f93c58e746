package com.cybezo.dialog.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The dialog that {@link DialogBuilder} shows.
 */
public class BaseDialog extends DialogFragment {

    DialogBuilder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setPositiveButton(builder.positiveText,
                        builder.positiveListener != null ? builder.positiveListener : builder.clickListener)
                .setNegativeButton(builder.negativeText, builder.clickListener);
        if (builder.content != null) {
            dialog.setView(builder.content.getContentView());
        }
        Dialog created = dialog.create();
        created.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        return created;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (builder.cancelListener != null) {
            builder.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(dialog);
        }
    }

    public IDialogContentHolder getContentHolder() {
        return builder.content;
    }
}
