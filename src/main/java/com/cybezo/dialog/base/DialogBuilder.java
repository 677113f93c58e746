package com.cybezo.dialog.base;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * Builds the app's dialogs: {@code builder().setTitle(..)...build().show(fragmentManager, tag)}.
 */
public class DialogBuilder {

    String title;
    String message;
    String positiveText;
    String negativeText;
    IDialogContentHolder content;
    boolean cancelable = true;
    boolean canceledOnTouchOutside = true;
    DialogInterface.OnClickListener clickListener;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnDismissListener dismissListener;

    public static DialogBuilder builder() {
        return new DialogBuilder();
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public DialogBuilder setContent(IDialogContentHolder content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setOnClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /** Hears the positive button only; the click listener hears both. */
    public DialogBuilder setOnPositiveClickListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public DialogBuilder build() {
        return this;
    }

    public BaseDialog show(FragmentManager fragmentManager, String tag) {
        BaseDialog dialog = new BaseDialog();
        dialog.builder = this;
        dialog.setCancelable(cancelable);
        dialog.show(fragmentManager, tag);
        return dialog;
    }
}
