/*
 * Shows a caller-supplied view as a full-width dialog pinned to the bottom of the screen, and
 * hooks up the confirm and cancel views found in it. The view and two listeners are held in fields
 * set before showing. SlidingMenuFactory's menu buttons call onMenuItemClick, and each of the
 * three kinds of tap closes the dialog before any listener runs.
 */
package com.cybezo.dialog.bottomsliding;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.zju.R;

/**
 * A dialog at the bottom of the screen, made by {@link com.cybezo.dialog.SlidingMenuFactory}.
 */
public class BottomSlidingNewDialog extends DialogFragment {

    /**
     * Set through setContentView before show; onCreateDialog reads it.
     */
    private View content;
    private OnConfirmClickedListener onConfirmClickedListener;
    private MenuItemClickListener onMenuItemClickListener;

    /**
     * The view that the dialog shows: R.id.sliding_confirm in it, if any, confirms,
     * R.id.sliding_cancel closes the dialog.
     */
    public void setContentView(View content) {
        this.content = content;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener listener) {
        onConfirmClickedListener = listener;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /** An entry of a menu dialog was tapped: the dialog closes and its listener hears of it. */
    public void onMenuItemClick(MenuItemBean bean, View view, int index) {
        // Dismissed before the listener runs; with no listener set, the tap only closes the
        // dialog.
        dismiss();
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(bean, view, index);
        }
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must come before setContentView, as the framework requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, so a view still attached from an earlier creation of
        // this dialog is detached first; otherwise setContentView would throw.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and as tall as its content, at the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View confirm = content.findViewById(R.id.sliding_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onConfirmClickedListener != null) {
                        onConfirmClickedListener.onConfirmClicked(v);
                    }
                }
            });
        }
        // Unlike the confirm view, the cancel view is not null-checked, so every content view must
        // contain R.id.sliding_cancel.
        content.findViewById(R.id.sliding_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
