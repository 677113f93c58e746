/*
 * Holds every setting of a dialog in package-visible fields that BaseDialog reads; the setters
 * fill them in any order. show passes this builder by reference to a new BaseDialog, and the
 * static find and dismissDialog reach a shown dialog by its tag.
 */
package com.cybezo.dialog.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Builds the app's dialogs: {@code builder().setTitle(..)...build().show(fragmentManager, tag)}.
 */
public class DialogBuilder {

    /** What a dialog tells of, shown by its icon. */
    public enum ALERT_TYPE {
        ERROR, INFO
    }

    String title;
    String message;
    String positiveText;
    String negativeText;
    IDialogContentHolder content;
    /**
     * The back key cancels by default.
     */
    boolean cancelable = true;
    /**
     * A tap outside cancels by default; this is applied to the AlertDialog itself, while
     * cancelable is applied to the fragment.
     */
    boolean canceledOnTouchOutside = true;
    DialogInterface.OnClickListener clickListener;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnDismissListener dismissListener;
    /**
     * Null leaves the dialog without an icon.
     */
    ALERT_TYPE alertType;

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

    /**
     * The holder's view sits between the title and the buttons, alongside any message.
     */
    public DialogBuilder setContent(IDialogContentHolder content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setAlertType(ALERT_TYPE alertType) {
        this.alertType = alertType;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Hears the buttons and dismisses the dialog itself: a click does not dismiss it. */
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

    /** The dialog shown under the tag, or null. */
    public static BaseDialog find(FragmentManager fragmentManager, String tag) {
        Fragment dialog = fragmentManager.findFragmentByTag(tag);
        // Also null when the tag holds another kind of fragment, such as one from LoadingBuilder.
        return dialog instanceof BaseDialog ? (BaseDialog) dialog : null;
    }

    /** Dismisses the dialog shown under the tag, if there is one. */
    public static void dismissDialog(FragmentManager fragmentManager, String tag) {
        BaseDialog dialog = find(fragmentManager, tag);
        if (dialog != null) {
            // Still works after the page's state has been saved, where dismiss would throw.
            dialog.dismissAllowingStateLoss();
        }
    }

    public DialogBuilder build() {
        return this;
    }

    public BaseDialog show(FragmentManager fragmentManager, String tag) {
        BaseDialog dialog = new BaseDialog();
        dialog.builder = this;
        // Set on the fragment, which governs the back key; canceledOnTouchOutside is applied
        // later, in BaseDialog.onCreateDialog.
        dialog.setCancelable(cancelable);
        // The transaction is committed without executePendingTransactions, so find may return null
        // until it has run.
        dialog.show(fragmentManager, tag);
        return dialog;
    }
}
