package com.cybezo.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.zju.R;

/**
 * Makes the dialogs that slide in at the bottom of the screen.
 */
public class SlidingMenuFactory {

    private final Context context;

    public SlidingMenuFactory(Context context) {
        this.context = context;
    }

    /**
     * A question with a confirm and a cancel button; the dialog's OnConfirmClickedListener hears
     * the confirm button.
     */
    public BottomSlidingNewDialog createConfirmDialog(String message, String confirmText, String cancelText) {
        View content = LayoutInflater.from(context).inflate(R.layout.bottom_sliding_confirm, null);
        ((TextView) content.findViewById(R.id.sliding_message)).setText(message);
        ((TextView) content.findViewById(R.id.sliding_confirm)).setText(confirmText);
        ((TextView) content.findViewById(R.id.sliding_cancel)).setText(cancelText);
        BottomSlidingNewDialog dialog = new BottomSlidingNewDialog();
        dialog.setContentView(content);
        return dialog;
    }
}
