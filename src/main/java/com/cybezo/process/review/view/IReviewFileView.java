package com.cybezo.process.review.view;

import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.process.review.TinyFileItem;

import java.util.List;

/**
 * A page showing the files of a review; it takes the calls it needs.
 */
public interface IReviewFileView {

    default void showFileItems(List<? extends ReviewFileItem> fileItems, boolean addToLast) {
    }

    default void onFileVersionChanged(boolean isOriginFileUpgrade, ReviewFileItem oldVersionFile, ReviewFileItem newVersionFile) {
    }

    default void onFileItemsAdded(List<? extends ReviewFileItem> fileItems) {
    }

    /** The files' current versions, as the service has them. */
    void updateFileVersions(List<? extends TinyFileItem> fileItems);
}
