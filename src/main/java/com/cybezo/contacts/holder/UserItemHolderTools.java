package com.cybezo.contacts.holder;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.model.user.UserInfo;

import java.util.Locale;

/**
 * Shows users in lists and headers.
 */
public class UserItemHolderTools {

    private static final int[] AVATAR_COLORS = {0xFF1E6FD9, 0xFF2E9E5B, 0xFFE08A1E, 0xFF8E44AD, 0xFFD64545};

    /**
     * The avatar: the first letter of the user's name on a circle in the user's colour. This form
     * does not use the flag.
     */
    public static void loadAvatar(ImageView image, TextView text, UserInfo user, boolean flag) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(AVATAR_COLORS[(int) (user.id % AVATAR_COLORS.length)]);
        image.setImageDrawable(circle);
        String name = user.getName();
        text.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));
    }
}
