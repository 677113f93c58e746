package com.cybezo.process.review;

import com.cybezo.model.process.review.ReviewFileItem;

import java.util.ArrayList;

/**
 * Setting up a review, in its plainest form: the confirm button follows what can be submitted.
 */
public class ReviewSettingActivity extends AbsReviewSettingActivity {

    @Override
    protected void updateSubmitState() {
        updateConfirmButton(canSubmit());
    }

    @Override
    protected void onFileItemsLoaded(ArrayList<ReviewFileItem> fileItems) {
        updateSubmitState();
    }
}
