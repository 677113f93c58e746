/*
 * Shows a dialog whose content is a list of localized labels, and reports the tapped label. show
 * wraps this holder in a dialog with a cancel button, and the dialog asks getContentView for the
 * list. A tap dismisses the dialog and hands the label to the listener. So show must run, and the
 * listener must be set, before any row can be tapped.
 */
package com.cybezo.register;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cybezo.dialog.base.BaseDialog;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.IDialogContentHolder;
import com.cybezo.zju.R;

/**
 * The ways to send the invite link: WeChat, QQ, DingTalk, SMS, e-mail or the clipboard. The chosen
 * item's label is handed to the listener.
 */
class InviteLinkChooserDialog implements IDialogContentHolder {

    /** Hears the label of the chosen way. */
    interface OnChooseItemClickListener {
        void onChooseItemClick(String action);
    }

    /**
     * The order here is the order of the rows, since a row's position indexes into the labels
     * built from this array.
     */
    private static final int[] ITEMS = {R.string.qq_msg, R.string.QQ, R.string.dingding, R.string.sms, R.string.email,
            R.string.copy_url};

    private final Context context;
    private OnChooseItemClickListener listener;
    private BaseDialog dialog;

    InviteLinkChooserDialog(Context context) {
        this.context = context;
    }

    void setOnChooseItemClickListener(OnChooseItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The built dialog is kept so that a row tap can dismiss it; a second show replaces the kept
     * reference.
     */
    void show(FragmentActivity activity, String tag) {
        dialog = DialogBuilder.builder().setContent(this).setNegativeText(context.getString(R.string.cancel))
                .build().show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public View getContentView() {
        // Labels are resolved to text once per content view, so the listener receives the
        // localized string rather than a resource id.
        final String[] labels = new String[ITEMS.length];
        for (int i = 0; i < ITEMS.length; i++) {
            labels[i] = context.getString(ITEMS[i]);
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing comes first, so the chooser is closed before the listener acts; the
                // listener is called without a null check.
                dialog.dismiss();
                listener.onChooseItemClick(labels[position]);
            }
        });
        return list;
    }
}
