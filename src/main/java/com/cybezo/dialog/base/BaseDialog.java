package com.cybezo.dialog.base;

import android.app.AlertDialog;
import android.app.Dialog;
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
                .setPositiveButton(builder.positiveText, builder.clickListener)
                .setNegativeButton(builder.negativeText, builder.clickListener);
        if (builder.content != null) {
            dialog.setView(builder.content.getContentView());
        }
        return dialog.create();
    }

    public IDialogContentHolder getContentHolder() {
        return builder.content;
    }
}
