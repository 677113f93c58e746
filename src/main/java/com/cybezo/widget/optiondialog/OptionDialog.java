package com.cybezo.widget.optiondialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel shown over the activity's window, its content made by the subclass (createContentView)
 * at the first show and kept. It is laid at the dialog gravity; a dim background darkens the
 * page under it; while outside-touchable, touches beside the panel reach the page, otherwise the
 * panel's layer takes them.
 */
public abstract class OptionDialog extends FrameLayout {

    private View content;
    private int dialogGravity = Gravity.CENTER;

    public OptionDialog(Context context) {
        super(context);
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public void setDimBackground(boolean dim) {
        setBackgroundColor(dim ? 0x99000000 : Color.TRANSPARENT);
    }

    public void setOutsideTouchable(boolean touchable) {
        setClickable(!touchable);
    }

    public void setDialogGravity(int gravity) {
        dialogGravity = gravity;
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /** Shows the panel at once over the activity's content; the tag names it. */
    public void show(FragmentManager manager, String tag) {
        if (content == null) {
            content = createContentView(LayoutInflater.from(getContext()), this);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            addView(content, new LayoutParams(params != null ? params.width : LayoutParams.MATCH_PARENT,
                    params != null ? params.height : LayoutParams.WRAP_CONTENT, dialogGravity));
        }
        setTag(tag);
        ((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
