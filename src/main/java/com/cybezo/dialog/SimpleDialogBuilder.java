/*
 * Offers a trimmed chained interface over one DialogBuilder. Each setter forwards its value and
 * returns this, build returns the same object, and show hands off to DialogBuilder.show, which
 * creates the BaseDialog and gives it that builder. No content holder or alert type can be set
 * here, so the dialog shows only text and buttons.
 */
package com.cybezo.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.cybezo.dialog.base.BaseDialog;
import com.cybezo.dialog.base.DialogBuilder;

/**
 * Builds a message dialog: {@code builder().setContent(..)...build().show(fragmentManager, tag)}.
 */
public class SimpleDialogBuilder {

    /**
     * One builder per instance; showing the same instance twice shares these settings between both
     * dialogs, since BaseDialog reads them by reference.
     */
    private final DialogBuilder builder = DialogBuilder.builder();

    public static SimpleDialogBuilder builder() {
        return new SimpleDialogBuilder();
    }

    public SimpleDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public SimpleDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /** The message, as setMessage. */
    public SimpleDialogBuilder setContent(String content) {
        // Writes the same field as setMessage, so whichever of the two is called last wins; it
        // does not set a content view.
        builder.setMessage(content);
        return this;
    }

    public SimpleDialogBuilder setPositiveText(String text) {
        builder.setPositiveText(text);
        return this;
    }

    public SimpleDialogBuilder setNegativeText(String text) {
        builder.setNegativeText(text);
        return this;
    }

    public SimpleDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public SimpleDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public SimpleDialogBuilder setOnClickListener(DialogInterface.OnClickListener listener) {
        builder.setOnClickListener(listener);
        return this;
    }

    /**
     * Takes the positive button ahead of the click listener; BaseDialog.click decides which
     * listener runs and whether the dialog closes.
     */
    public SimpleDialogBuilder setOnPositiveClickListener(DialogInterface.OnClickListener listener) {
        builder.setOnPositiveClickListener(listener);
        return this;
    }

    public SimpleDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public SimpleDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    /**
     * No checks or copying; it returns this so a chain can end with show.
     */
    public SimpleDialogBuilder build() {
        return this;
    }

    public BaseDialog show(FragmentManager fragmentManager, String tag) {
        return builder.show(fragmentManager, tag);
    }
}
