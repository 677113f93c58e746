/*
 * Holds the views of a contact_item_v2 row and offers the setters that a binding delegate calls.
 * Subtitle, description, role and role source all go through one helper that hides a view whose
 * text is empty and shows it otherwise. The holder also serves as a divider source:
 * getDividerDrawable returns whatever setMoreDrawable last stored.
 */
package com.cybezo.contacts.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.model.user.User;
import com.cybezo.zju.R;

/**
 * A row of a person or a group of people (contact_item_v2): avatar, title, subtitle, description,
 * role and its source, and an arrow. An empty subtitle, description or role source is hidden.
 */
public class ContactItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    /**
     * Taken from the row view and used to resolve color resources in setTitleColor.
     */
    protected Context context;
    private final ImageView avatar;
    private final TextView title;
    private final TextView subtitle;
    private final TextView description;
    private final TextView role;
    private final TextView roleSource;
    private final View arrow;
    /**
     * Null until setMoreDrawable is called.
     */
    private Drawable divider;

    public ContactItemHolderV2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        avatar = itemView.findViewById(R.id.contact_avatar);
        title = itemView.findViewById(R.id.contact_title);
        subtitle = itemView.findViewById(R.id.contact_subtitle);
        description = itemView.findViewById(R.id.contact_description);
        role = itemView.findViewById(R.id.contact_role);
        roleSource = itemView.findViewById(R.id.contact_role_source);
        arrow = itemView.findViewById(R.id.contact_arrow);
    }

    public void setAvatarResource(int drawableRes) {
        avatar.setImageResource(drawableRes);
    }

    /** A user's avatar: the placeholder of a person. */
    public void setAvatar(User user) {
        // The user argument is not read; every user gets the same placeholder.
        avatar.setImageResource(R.drawable.vector_circle_user);
    }

    /** The name followed by the extra texts. */
    public void setTitle(String name, String... extra) {
        // TextUtils.join with an empty separator puts the extras straight after the name; for
        // example, setTitle("Ann", " (", "me", ")") shows "Ann (me)", and with no extras the title
        // is the name alone.
        title.setText(name + TextUtils.join("", extra));
    }

    public void setTitleColor(int colorRes) {
        // Takes a color resource id, which is resolved through the row's context, not a packed
        // color value.
        title.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public void setSubtitle(String text) {
        setText(subtitle, text);
    }

    public void setDescription(String text) {
        setText(description, text);
    }

    public void setRole(String text) {
        setText(role, text);
    }

    public void setRoleSource(String text) {
        setText(roleSource, text);
    }

    public void setArrowVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden arrow also gives up its space.
        arrow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The drawable under the row: its divider. */
    public void setMoreDrawable(Drawable drawable) {
        divider = drawable;
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // The position is ignored; every position gets the same drawable.
        return divider;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty counts both null and "" as empty, so setRole("") or setRole(null)
        // hides the role view and setRole("Editor") shows it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
