/*
 * Builds a list-style alert dialog from a string array and reports the tapped row's position to
 * one listener set by the caller.
 */
package com.cybezo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.cybezo.zju.R;

/**
 * The menu of an invite link's validity (1 hour, 12 hours, 1 day, 7 days, at positions 0 to 3),
 * titled by the "Title_Name" argument.
 */
public class SetNewExpireTimeDialog extends DialogFragment {

    /** Hears the chosen position. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position);
    }

    /**
     * Not saved with the fragment; set it before the user can tap a row.
     */
    private OnMenuItemClickListener listener;

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title is read from the arguments, so they must be set before the dialog is shown.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("Title_Name"))
                .setItems(R.array.invite_link_validity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap on a list item also dismisses the alert dialog. The view passed on
                        // is the dialog's list, and which is the row's index in the array.
                        listener.onMenuItemClick(((AlertDialog) dialog).getListView(), which);
                    }
                })
                .create();
    }
}
