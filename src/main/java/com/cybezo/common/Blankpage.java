/*
 * Builds placeholder views for empty lists from the default_blank_page layout, which has an icon,
 * a main text and an optional sub text. The share-link, collection and review variants differ only
 * in the string they pass. updateBlankPage instead edits the text and image of an existing
 * container.
 */
package com.cybezo.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.zju.R;

public class Blankpage {
    public static View createShareLinkBlank(Context context) {
        return createBlankPage(context, R.drawable.vector_blank_default, context.getString(R.string.have_no_share_link_for_the_moment));
    }

    public static View createBlankPage(Context context, Integer resourceId, String text) {
        return createBlankPageWithSubContent(context, resourceId, text, null);
    }

    public static View createBlankPageWithSubContent(Context context, Integer resourceId, String text, String text_sub_content) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so its layout params come from whichever caller
        // adds it.
        View v = inflater.inflate(R.layout.default_blank_page, null);
        ImageView icon = v.findViewById(R.id.icon);
        // A null resource id keeps the layout's own icon, which is how createSimpleBlankPage shows
        // text with the default image.
        if (resourceId != null) {
            icon.setImageResource(resourceId);
        }
        ((TextView) v.findViewById(R.id.content)).setText(text);
        // Both null and "" skip the sub-content view, leaving it as the layout defines it.
        if (!TextUtils.isEmpty(text_sub_content)) {
            TextView textView = v.findViewById(R.id.sub_content);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text_sub_content);
        }
        return v;
    }

    public static View createSimpleBlankPage(Context context, String text) {
        return createBlankPage(context, null, text);
    }

    /**
     * Uses the blank_text and blank_image ids, not those of default_blank_page, so the container
     * must come from a layout that has those ids. An id of -1 leaves the image unchanged.
     */
    public static void updateBlankPage(Context context, View blankPageContainer, String text, int id) {

        TextView textView = blankPageContainer.findViewById(R.id.blank_text);
        textView.setText(text);
        if (id != -1) {
            ImageView imageView = blankPageContainer.findViewById(R.id.blank_image);
            imageView.setImageResource(id);
        }
    }

    public static View createCollectionBlank(Context context) {
        return createBlankPage(context, R.drawable.vector_blank_default, context.getString(R.string.has_no_collection));
    }

    public static View createReviewBlank(Context context) {
        return createBlankPage(context, R.drawable.vector_blank_default, context.getString(R.string.has_no_review));
    }
}
