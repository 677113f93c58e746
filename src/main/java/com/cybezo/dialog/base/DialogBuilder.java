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
    DialogInterface.OnClickListener clickListener;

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
