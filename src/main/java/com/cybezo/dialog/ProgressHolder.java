/*
 * Wraps a horizontal progress bar scaled 0 to 100 that a dialog shows as its content; setProgress
 * turns any count and total into that scale.
 */
package com.cybezo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.cybezo.dialog.base.IDialogContentHolder;

/**
 * A dialog's progress bar, in per cent of the whole.
 */
public class ProgressHolder implements IDialogContentHolder {

    private final ProgressBar progressBar;

    public ProgressHolder(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 20 dp turned into pixels for the sides and top; the bottom is left at zero.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 20);
        progressBar.setPadding(padding, padding, padding, 0);
        progressBar.setMax(100);
    }

    public void setProgress(long max, long current) {
        // Computed in long before the cast: max 2000 and current 500 give 500*100/2000 = 25. A max
        // of 0 or less shows 0 instead of dividing by zero.
        progressBar.setProgress(max > 0 ? (int) (current * 100 / max) : 0);
    }

    @Override
    public View getContentView() {
        return progressBar;
    }
}
