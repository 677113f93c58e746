package com.cybezo.baseutils;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text with a part in another colour.
 */
public class SpannableHelper {

    /** The colour of search hits. */
    public static final int DEFAULT_HIGHLIGHT = 0xFFE8590C;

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

    /**
     * The text with its marks taken out and each part marked as &lt;em&gt;part&lt;/em&gt; in the
     * highlight colour; null for null.
     */
    public static CharSequence parseHighlight(String marked) {
        if (marked == null) {
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        int from = 0;
        for (int start; (start = marked.indexOf("<em>", from)) >= 0; ) {
            int end = marked.indexOf("</em>", start);
            if (end < 0) {
                break;
            }
            text.append(marked, from, start);
            int spanStart = text.length();
            text.append(marked, start + 4, end);
            text.setSpan(new ForegroundColorSpan(DEFAULT_HIGHLIGHT), spanStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end + 5;
        }
        return text.append(marked, from, marked.length());
    }

    /** Shows the marked text in the view with its marked parts highlighted. */
    public static void setHighlightText(TextView view, String marked) {
        view.setText(parseHighlight(marked));
    }

    /** Shows text in the view with the first occurrence of coloredPart in the colour value. */
    public static void setColoredText(TextView view, String text, String coloredPart, int color) {
        view.setText(highlight(text, coloredPart, color));
    }
}
