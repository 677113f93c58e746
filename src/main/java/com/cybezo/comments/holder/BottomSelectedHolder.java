/*
 * Binds a bottom bar that has a done button and a selected-count label, and lets callers set their
 * text, listeners, color, enabled state and visibility. The views are found by ViewBinder from the
 * @ViewBind ids in the constructor. Each setter skips a view that was not bound.
 */
package com.cybezo.comments.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.zju.R;

public class BottomSelectedHolder extends BaseItemHolder {

    /**
     * Kept only to look up the enabled and disabled label colors in setItemEnabled.
     */
    private Context context;

    @ViewBind(id = R.id.done)
    private TextView done;

    @ViewBind(id = R.id.tv_selected_count)
    private TextView tv_selected_count;

    public BottomSelectedHolder(Context context, View view) {
        super(view);
        this.context = context;
        // Must run before any setter; until it does, done and tv_selected_count are null and the
        // setters do nothing.
        ViewBinder.bind(this, view);
    }

    public void setDoneClickListener(View.OnClickListener listener) {
        if (done != null)
            done.setOnClickListener(listener);
    }

    public void setDoneText(String text) {
        if (done != null)
            done.setText(text);
    }

    /**
     * With an empty count the label shows content alone. Otherwise it shows content followed by
     * count, with the count part highlighted in color_4. For example, content "Selected: " and
     * count "3" give "Selected: 3" with "3" highlighted.
     */
    public void setSelectedCount(String content, String count) {
        if (tv_selected_count != null) {
            if (TextUtils.isEmpty(count))
                setSelectedCountText(content);
            else
                SpannableHelper.setHighlightText(tv_selected_count, count, content + count, R.color.color_4);
        }
    }

    public void setSelectedCountClickListener(View.OnClickListener listener) {
        if (tv_selected_count != null) {
            tv_selected_count.setOnClickListener(listener);
        }
    }

    public void setSelectedCountText(String text) {
        if (tv_selected_count != null)
            tv_selected_count.setText(text);
    }

    public void setDoneEnabled(boolean enable) {
        setViewsEnabled(enable, done);
    }

    /**
     * Enables or disables the root view and recolors the label. The done button is left as it is;
     * use setDoneEnabled for that.
     */
    public void setItemEnabled(boolean enable) {
        this.rootView.setEnabled(enable);
        if (enable) {
            setSelectedCountColor(context.getResources().getColor(R.color.contact_bottom_select_textinfo_color_enable));
        } else {
            setSelectedCountColor(context.getResources().getColor(R.color.contact_bottom_select_textinfo_color_disable));
        }
    }

    public void setSelectedCountColor(int color) {
        if (tv_selected_count != null) {
            tv_selected_count.setTextColor(color);
        }
    }

    /**
     * Hiding uses GONE, so the bar takes no layout space.
     */
    public void setItemVisible(boolean visible) {
        this.rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
