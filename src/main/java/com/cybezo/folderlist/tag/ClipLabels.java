package com.cybezo.folderlist.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.model.Tag;
import com.cybezo.utils.SystemHelper;
import com.cybezo.zju.R;

import java.util.List;

/**
 * A row of an item's tags, one small label each; labels past the row's width are clipped.
 */
public class ClipLabels extends LinearLayout {

    public ClipLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLabels(Context context, List<Tag> tags) {
        setLabels(context, tags, false);
    }

    /**
     * The tags; highlighted tags are a search's hits, whose names mark the hits as
     * &lt;em&gt;hit&lt;/em&gt;, shown highlighted on a light label.
     */
    public void setLabels(Context context, List<Tag> tags, boolean highlighted) {
        removeAllViews();
        int padding = SystemHelper.dip2px(context, 4);
        for (Tag tag : tags) {
            TextView label = new TextView(context);
            label.setText(highlighted ? SpannableHelper.parseHighlight(tag.name) : tag.name);
            label.setTextSize(11);
            label.setSingleLine();
            label.setTextColor(highlighted ? Color.DKGRAY : Color.WHITE);
            label.setBackgroundResource(highlighted ? R.color.search_tag_bg : R.color.tag_label_bg);
            label.setPadding(padding, 0, padding, 0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = padding;
            addView(label, params);
        }
    }
}
