/*
 * Base RecyclerView holder that finds the row's optional "more" button and selection check box by
 * id and wraps them in methods that ignore a missing view. It also holds a divider drawable for
 * ListDividerItemDecoration, plus static helpers that enable or dim groups of views.
 */
package com.cybezo.folderlist.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.zju.R;

/**
 * findViewById returns null when the layout lacks the view, which is why every method that uses
 * these views checks for null first.
 */
public abstract class BaseItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    protected ImageView moreButton;
    public CheckBox checkBox;
    /** The row's view, the same as itemView. */
    public View rootView;

    public BaseItemHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        moreButton = itemView.findViewById(R.id.item_more);
        checkBox = itemView.findViewById(R.id.radioSelected);
    }


    /**
     * Only direct children are changed, not deeper descendants; the group itself is made clickable
     * or not clickable to match.
     */
    public static void setGroupEnabled(boolean status, ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            views[i] = viewGroup.getChildAt(i);
        }
        setViewsEnabled(status, views);
        viewGroup.setClickable(status);
    }

    /**
     * TextViews that are not Buttons only change their enabled state. Every other view also drops
     * to 0.2 alpha when disabled and returns to 1.0 when enabled. Null entries are skipped, so
     * callers can pass views that were never bound.
     */
    public static void setViewsEnabled(boolean status, View... views) {
        float alphaBase = status ? 1.0f : 0.2f;
        for (View view : views) {
            if (view != null) {
                if (view instanceof TextView && !(view instanceof Button)) {
                    view.setEnabled(status);
                } else {
                    view.setAlpha(alphaBase);
                    view.setEnabled(status);
                }
            }
        }
    }


    private Drawable dividerDrawable;

    @Override
    public Drawable getDividerDrawable(int index) {
        return dividerDrawable;
    }

    public void setDividerDrawable(Drawable dividerDrawable) {
        this.dividerDrawable = dividerDrawable;
    }

    public void setMoreClickListener(View.OnClickListener onClickListener) {
        if (moreButton != null) {
            moreButton.setOnClickListener(onClickListener);
        }
    }

    public void setMoreVisible(boolean visible) {
        if (moreButton != null) {
            moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCheckBoxVisible(boolean visible) {
        if (checkBox != null) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A disabled more button is dimmed to 0.3 alpha, a separate value from the 0.2 used by
     * setViewsEnabled.
     */
    public void setMoreEnabled(boolean b) {
        if (moreButton != null) {
            moreButton.setEnabled(b);
            moreButton.setAlpha(b ? 1 : 0.3f);
        }
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    /** Whether the check box is checked; false without one. */
    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public void setItemClickable(boolean clickable) {
        this.itemView.setClickable(clickable);
    }
}
