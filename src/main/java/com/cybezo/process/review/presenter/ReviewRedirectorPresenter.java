package com.cybezo.process.review.presenter;

import android.app.Activity;
import android.content.Intent;

import com.cybezo.framework.mvp.Presenter;
import com.cybezo.process.share.ShareInputActivity;

/**
 * Opens the pages of setting up a review.
 */
public class ReviewRedirectorPresenter extends Presenter {

    /** The remark input, with the current text; the text comes back under "string" (request 43). */
    public void showRemarkInput(Activity activity, int max, String current, String hint) {
        Intent intent = new Intent(activity, ShareInputActivity.class);
        intent.putExtra("max", max);
        intent.putExtra("string", current);
        intent.putExtra("hint", hint);
        activity.startActivityForResult(intent, 43);
    }
}
