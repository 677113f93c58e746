/*
 * Shows an indeterminate progress dialog as a fragment under one fixed tag, so the static methods
 * can find and dismiss it on any fragment manager. The builder only gathers the message and cancel
 * flag, and show passes the message through the fragment's arguments. execute chains show, a
 * background thread, and a main-thread dismiss, then runs the follow-up.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The loading dialog: one at a time per page, shown with a message and dismissed by the page.
 */
public class LoadingBuilder {

    /**
     * Every lookup here (show, isShown, dismiss) uses this one tag.
     */
    static final String TAG = "loading_dialog";

    private String message;
    /**
     * Defaults to false, so a loading dialog ignores the back key unless setCancelable(true) is
     * called.
     */
    private boolean cancelable;

    public static LoadingBuilder builder() {
        return new LoadingBuilder();
    }

    public LoadingBuilder message(String message) {
        this.message = message;
        return this;
    }

    public LoadingBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoadingBuilder build() {
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        dialog.show(fragmentManager, TAG);
        // Applies the add at once, so isShown or dismiss called right after show already find the
        // fragment; a committed show is otherwise carried out later on the main thread.
        fragmentManager.executePendingTransactions();
    }

    public static boolean isShown(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(TAG) != null;
    }

    public static void dismiss(FragmentManager fragmentManager) {
        Fragment dialog = fragmentManager.findFragmentByTag(TAG);
        // dismissAllowingStateLoss still works after the page's state has been saved, where
        // dismiss would throw.
        if (dialog != null) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    /** Dismisses the page's loading dialog, shown for the work that tag names. */
    public static void dismiss(FragmentManager fragmentManager, String tag) {
        dismiss(fragmentManager);
    }

    /**
     * Shows the loading message while work runs in the background, then dismisses it and runs
     * after on the main thread.
     */
    public static void execute(final FragmentManager fragmentManager, String message, final Runnable work, final Runnable after) {
        builder().message(message).build().show(fragmentManager);
        // Created on the calling thread but bound to the main looper, so the posted runnable may
        // touch views and fragments.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread; after runs only once work has returned and the dialog
                // has been dismissed.
                work.run();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(fragmentManager);
                        after.run();
                    }
                });
            }
        }).start();
    }

    /** The dialog itself. */
    public static class LoadingDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            // The message comes from the arguments, which the framework keeps when it recreates
            // the fragment.
            dialog.setMessage(getArguments().getString("message"));
            dialog.setIndeterminate(true);
            return dialog;
        }
    }
}
