/*
 * Binds one file or folder search hit into a row: name, date, thumbnail and path, plus optional
 * lines for the acting user, the description, a content snippet, the hit count and tags.
 * ViewBinder fills the views from their @ViewBind ids in the constructor. Each optional line is
 * shown when its data is present and hidden otherwise, so a recycled row does not keep an earlier
 * hit's lines.
 */
package com.cybezo.search.file;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderlist.tag.ClipLabels;
import com.cybezo.model.item.ActionStatus;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.AutoFitPathTextView;
import com.cybezo.zju.R;

/**
 * search file info
 */
public final class FileSearchInfoHolder extends BaseItemHolder {
    @ViewBind(id = R.id.album_thumb)
    private ImageView mThumberImage;
    @ViewBind(id = R.id.album_name)
    private TextView mItemName;
    @ViewBind(id = R.id.album_path)
    private AutoFitPathTextView itemPath;
    @ViewBind(id = R.id.album_date)
    private TextView mItemDate;
    @ViewBind(id = R.id.iv_download_tag)
    private ImageView downloadTag;
    @ViewBind(id = R.id.searchContent)
    private TextView mSearchContent;
    @ViewBind(id = R.id.hintName)
    private TextView mHintName;
    @ViewBind(id = R.id.hintContent)
    private TextView hintContent;
    @ViewBind(id = R.id.label)
    private ClipLabels labels;
    @ViewBind(id = R.id.hit_desc)
    private TextView hitDesc;

    private Context context;
    /**
     * The most recently bound hit, replaced on every bindSearchItem call.
     */
    private SearchItem searchItem;

    public FileSearchInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ViewBinder.bind(this, itemView);
    }

    public void bindTime(BaseItem item) {
        ItemHolderTools.showDate(context, item, mItemDate);
    }


    public void bindDownloadTag(BaseItem item, UserInfo userInfo) {
        // The layout may lack a download tag view, so nothing is bound in that case.
        if (downloadTag != null) {
            ItemHolderTools.showDownloadTag(context, userInfo, item, downloadTag);
        }
    }

    public void bindSearchItem(SearchItem searchItem) {
        this.searchItem = searchItem;
        BaseItem item = searchItem.getItem();
        // A highlighted name from the server takes the place of the plain item name, and
        // SpannableHelper parses its highlight markup.
        if (searchItem.getHighlighted_name() != null) {
            SpannableHelper.setHighlightText(mItemName, searchItem.getHighlighted_name());
        } else {
            mItemName.setText(item.getName());
        }
        bindTime(item);
        ItemHolderTools.showThumb(context, item, mThumberImage);
        ItemHolderTools.showPath(context, item, itemPath);
        if (searchItem.getAction_user() != null) {
            String text;
            // Any action type other than "created" uses the modify wording, including a null type,
            // because equals is called on the constant name.
            if (ActionStatus.ActionType.created.name().equals(searchItem.getAction_type())) {
                text = context.getString(R.string.search_hit_names_create, searchItem.getAction_user());
            } else {
                text = context.getString(R.string.search_hit_names_modify, searchItem.getAction_user());
            }
            mHintName.setVisibility(View.VISIBLE);
            SpannableHelper.setHighlightText(mHintName, text);
        } else {
            mHintName.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(searchItem.highlighted_description)) {
            hitDesc.setVisibility(View.GONE);
        } else {
            hitDesc.setVisibility(View.VISIBLE);
            // The description label and a colon are prepended before the text is highlighted, so
            // the markup inside highlighted_description still applies.
            SpannableHelper.setHighlightText(hitDesc, context.getString(R.string.description) + context.getString(R.string.colon) + searchItem.highlighted_description);
        }

        // The content view is optional in the layout, so visibility changes only when it exists.
        if (mSearchContent != null) {
            if (searchItem.getContent() != null) {
                mSearchContent.setVisibility(View.VISIBLE);
                SpannableHelper.setHighlightText(mSearchContent, searchItem.getContent());
            } else {
                mSearchContent.setVisibility(View.GONE);
            }
        }

        // A count of 0 or less hides the line. A count of 3 fills the hit-number string with "3"
        // and colours the whole resulting text.
        if (searchItem.getHit_num() > 0) {
            String hitText = context.getString(R.string.search_hit_numbers, String.valueOf(searchItem.getHit_num()));
            hintContent.setVisibility(View.VISIBLE);
            SpannableHelper.setColoredText(hintContent, hitText, hitText, SpannableHelper.DEFAULT_HIGHLIGHT);
        } else {
            hintContent.setVisibility(View.GONE);
        }

        // Tags are shown only when the hit has highlighted tags. This is the same condition the
        // fragment uses to log a click as coming from "tag".
        if (!CollectionUtils.isEmpty(searchItem.highlighted_tags)) {
            labels.setVisibility(View.VISIBLE);
            labels.setLabels(context, searchItem.highlighted_tags, true);
        } else {
            labels.setVisibility(View.GONE);
        }


    }

}
