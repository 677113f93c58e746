package com.cybezo.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line text of a folder path that, when too long, keeps its start and end and leaves out
 * the middle.
 */
public class AutoFitPathTextView extends AppCompatTextView {

    public AutoFitPathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
}
