package com.cybezo.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /**
     * A menu of these entries and a cancel button; the dialog's MenuItemClickListener hears the
     * entry tapped.
     */
    public BottomSlidingNewDialog createMenuDialog(List<MenuItemBean> menuItems) {
        final BottomSlidingNewDialog dialog = new BottomSlidingNewDialog();
        View content = LayoutInflater.from(context).inflate(R.layout.bottom_sliding_menu, null);
        ViewGroup menu = content.findViewById(R.id.sliding_menu);
        for (int i = 0; i < menuItems.size(); i++) {
            final MenuItemBean bean = menuItems.get(i);
            final int index = i;
            Button entry = new Button(context, null, android.R.attr.borderlessButtonStyle);
            entry.setText(bean.text);
            entry.setTextColor(bean.getTextColor());
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.onMenuItemClick(bean, v, index);
                }
            });
            menu.addView(entry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(content);
        return dialog;
    }

    /** Where the files of an upload come from: photos, the camera, the device's files, the drive. */
    public BottomSlidingNewDialog createUploadMenuDialog() {
        return createMenuDialog(context.getString(R.string.photo), context.getString(R.string.take_photo),
                context.getString(R.string.local_file),
                context.getString(R.string.select_yifangyun_file, context.getString(R.string.app_name)));
    }

    /** The channels a collection's link is sent through. */
    public BottomSlidingNewDialog createSendCollectionChannelMenuDialog() {
        return createShareDialog(false);
    }

    /** The channels a link is shared through; the copy entry is left out when hideCopyUrl. */
    public BottomSlidingNewDialog createShareDialog(boolean hideCopyUrl) {
        List<String> texts = new ArrayList<>(Arrays.asList(context.getString(R.string.qq_msg), context.getString(R.string.sms),
                context.getString(R.string.QQ), context.getString(R.string.email), context.getString(R.string.dingding)));
        if (!hideCopyUrl) {
            texts.add(context.getString(R.string.copy_url));
        }
        return createMenuDialog(texts.toArray(new String[0]));
    }

    /** A menu of entries with these texts. */
    private BottomSlidingNewDialog createMenuDialog(String... texts) {
        List<MenuItemBean> items = new ArrayList<>();
        for (String text : texts) {
            items.add(new MenuItemBean(text));
        }
        return createMenuDialog(items);
    }
}
