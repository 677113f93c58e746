/*
 * Provides a ready-made IDialogContentHolder: a padded text view that a DialogBuilder can take
 * through setContent.
 */
package com.cybezo.dialog.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Contents that dialogs show.
 */
public class DialogContent {

    /**
     * A line of text.
     */
    public static class TextTips implements IDialogContentHolder {

        private final TextView textView;

        public TextTips(Context context) {
            textView = new TextView(context);
            // 20 dp turned into pixels for the sides and top; the bottom is left at zero.
            int padding = (int) (context.getResources().getDisplayMetrics().density * 20);
            textView.setPadding(padding, padding, padding, 0);
        }

        /**
         * Returns this so the call can be chained straight into setContent.
         */
        public TextTips setText(String text) {
            textView.setText(text);
            return this;
        }

        @Override
        public View getContentView() {
            return textView;
        }
    }
}
