package com.cybezo.dialog.bottomsliding;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.zju.R;

/**
 * A dialog at the bottom of the screen, made by {@link com.cybezo.dialog.SlidingMenuFactory}.
 */
public class BottomSlidingNewDialog extends DialogFragment {

    private View content;
    private OnConfirmClickedListener onConfirmClickedListener;
    private List<MenuItemBean> menuItems;
    private MenuItemClickListener onMenuItemClickListener;

    /**
     * The view that the dialog shows: R.id.sliding_confirm in it confirms, R.id.sliding_cancel
     * closes the dialog.
     */
    public void setContentView(View content) {
        this.content = content;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener listener) {
        onConfirmClickedListener = listener;
    }

    /** The entries of a menu, one row each in R.id.sliding_items of the content view. */
    public void setMenuItems(List<MenuItemBean> menuItems) {
        this.menuItems = menuItems;
    }

    /** Hears a tap on an entry; the dialog closes first. */
    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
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
        if (menuItems != null) {
            LinearLayout rows = (LinearLayout) content.findViewById(R.id.sliding_items);
            rows.removeAllViews();
            for (int i = 0; i < menuItems.size(); i++) {
                final MenuItemBean item = menuItems.get(i);
                final int index = i;
                TextView row = new TextView(getActivity());
                row.setText(item.text);
                row.setGravity(Gravity.CENTER);
                row.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(item, v, index);
                        }
                    }
                });
                rows.addView(row);
            }
        }
        content.findViewById(R.id.sliding_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
