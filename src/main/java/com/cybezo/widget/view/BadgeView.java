/*
 * Wraps a target view so that a small count badge sits on its top end corner. The constructor
 * styles this TextView as white text on a red pill, then swaps the target for a FrameLayout in the
 * same slot of its parent. The frame holds the target centred and the badge at the top end. hide
 * takes the badge out of layout.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count in a red badge on the top right corner of a target view.
 */
public class BadgeView extends TextView {

    /** Puts the target and the badge in a frame where the target stood. */
    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius well over half the badge's height gives fully rounded ends, so a one-digit
        // count looks round and longer counts look pill-shaped.
        background.setCornerRadius(100);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // Four density-independent pixels converted to px, e.g. 8 px at density 2.0; only
        // horizontal padding is set, so the height follows the text.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);

        // Precondition: the target already sits in a ViewGroup. Its index is read before removal
        // so the frame takes the same slot, and the frame inherits the target's old layout params.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        FrameLayout frame = new FrameLayout(context);
        parent.removeView(target);
        parent.addView(frame, index, target.getLayoutParams());
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden badge also takes no space in the frame.
        setVisibility(View.GONE);
    }
}
