/*
 * Turns the settings of a DialogBuilder into an AlertDialog and routes its button taps through
 * click, which picks the listener and decides whether to dismiss. The builder is the shared state:
 * DialogBuilder.show sets it before showing, and each click, cancel and dismiss reads it again.
 */
package com.cybezo.dialog.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * The dialog that {@link DialogBuilder} shows.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Set by DialogBuilder.show; every callback here reads it.
     */
    DialogBuilder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setPositiveButton(builder.positiveText, null)
                .setNegativeButton(builder.negativeText, null);
        if (builder.alertType != null) {
            // ERROR shows the alert icon and INFO the info icon; no type means no icon.
            dialog.setIcon(builder.alertType == DialogBuilder.ALERT_TYPE.ERROR ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
        }
        if (builder.content != null) {
            dialog.setView(builder.content.getContentView());
        }
        final AlertDialog created = dialog.create();
        created.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // The buttons exist only once the dialog is shown. Setting their listeners here replaces
        // AlertDialog's own handling, which would dismiss on every tap.
        created.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shown) {
                for (final int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    created.getButton(which).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click(created, which);
                        }
                    });
                }
            }
        });
        return created;
    }

    /**
     * The positive listener takes the positive button, else the click listener takes both; it is
     * read at click time. Only the click listener leaves dismissing the dialog to itself.
     */
    void click(DialogInterface dialog, int which) {
        // Example: with only a positive listener, the positive button runs it and closes the
        // dialog, while the negative one just closes it. With only a click listener, both buttons
        // run it and the dialog stays open.
        if (which == DialogInterface.BUTTON_POSITIVE && builder.positiveListener != null) {
            builder.positiveListener.onClick(dialog, which);
        } else if (builder.clickListener != null) {
            builder.clickListener.onClick(dialog, which);
            return;
        }
        dialog.dismiss();
    }

    public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
        // Also works after show, since click reads the field at tap time.
        builder.clickListener = clickListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The fragment's own cancel handling runs before the caller's listener.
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
