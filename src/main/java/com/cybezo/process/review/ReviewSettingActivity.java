/*
 * Adds a delegate to the file adapter of AbsReviewSettingActivity that draws each ReviewFileItem
 * as a text row of its name and version, then asks for the file list. The confirm button's state
 * is recomputed from canSubmit whenever the base class calls updateSubmitState and each time file
 * items are loaded.
 */
package com.cybezo.process.review;

import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.model.process.review.ReviewFileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting up a review, in its plainest form: its files are listed by name and version, and the
 * confirm button follows what can be submitted.
 */
public class ReviewSettingActivity extends AbsReviewSettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before refreshFileList runs, so a ReviewFileItem has a delegate by the time
        // the list is asked for.
        getFileAdapter().addDelegate(new ListAdapterDelegate<ReviewFileItem>() {
            @Override
            protected Class getItemClass() {
                return ReviewFileItem.class;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                TextView text = new TextView(ReviewSettingActivity.this);
                // Raw pixels, not scaled by density as the collection delegates' padding is.
                text.setPadding(40, 30, 40, 30);
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
                // E.g. name "plan.docx" and version 3 give "plan.docx  v3".
                ReviewFileItem file = (ReviewFileItem) item;
                ((TextView) holder.itemView).setText(file.name + "  v" + file.version);
            }
        });
        refreshFileList();
    }

    @Override
    protected void updateSubmitState() {
        updateConfirmButton(canSubmit());
    }

    @Override
    protected void onFileItemsLoaded(ArrayList<ReviewFileItem> fileItems) {
        // The loaded list itself is not used here; only the submit state is refreshed.
        updateSubmitState();
    }
}
