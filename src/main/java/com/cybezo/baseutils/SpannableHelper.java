package com.cybezo.baseutils;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text with a part in another colour.
 */
public class SpannableHelper {

    /** The first occurrence of part in whole, in the given colour value. */
    public static CharSequence highlight(String whole, String part, int color) {
        SpannableString text = new SpannableString(whole);
        int start = part == null ? -1 : whole.indexOf(part);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** Shows whole in the view with the highlighted part in the colour resource. */
    public static void setHighlightText(TextView view, String part, String whole, int colorRes) {
        view.setText(highlight(whole, part, ContextCompat.getColor(view.getContext(), colorRes)));
    }
}
