/*
 * Binds a collaborator row, which may be a user, a department or a group, onto the contact row
 * layout. It sets the title, subtitle, avatar, a localised role and an inherited-role marker.
 * bindCollaber chooses between bindGroup and bindUser and then fills in the role fields shared by
 * all three kinds.
 */
package com.cybezo.folderlist.holder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.Collaber;
import com.cybezo.zju.R;

public class CollaberItemHolder extends ContactItemHolderV2 {

    public CollaberItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * The role string goes through CollaberRole.create. Editor and any role not listed here fall
     * through to the editor string.
     */
    private String getRoleText(String role) {
        int roleText;
        switch (CollaberRole.create(role)) {
            case viewer:
                roleText = R.string.viewer;
                break;
            case previewer:
                roleText = R.string.previewer;
                break;
            case uploader:
                roleText = R.string.uploader;
                break;
            case previewer_uploader:
                roleText = R.string.previewer_uploader;
                break;
            case coowner:
                roleText = R.string.coowner;
                break;
            case viewer_uploader:
                roleText = R.string.viewer_uploader;
                break;
            case owner:
                roleText = R.string.owner;
                break;
            case editor:
            default:
                roleText = R.string.editor;
                break;
        }
        return context.getString(roleText);
    }

    /**
     * A group collaber that is neither a department nor a group gets no title or avatar from this
     * method. A user with a null login keeps its previous title but still gets an avatar. An
     * inactive user is shown by login instead of by name. The role source shows the extend string
     * only when the role is not direct.
     */
    public void bindCollaber(Collaber collaber, Drawable moreDrawable) {
        if (collaber.is_group) {
            if (collaber.isDepartment()) {
                bindGroup(collaber.department.getName(), collaber.department.getUser_count(), collaber.current_user, collaber.accepted);
                setAvatarResource(R.drawable.vector_circle_department);
            } else if (collaber.isGroup()) {
                bindGroup(collaber.group.getName(), collaber.group.getUser_count(), collaber.current_user, collaber.accepted);
                setAvatarResource(R.drawable.vector_circle_group);
            }
        } else {
            if (collaber.user.getLogin() != null) {
                bindUser(collaber.user.is_active() ? collaber.user.getName() : collaber.user.getLogin(), collaber.user.is_active(), collaber.current_user, collaber.accepted);
            }
            setAvatar(collaber.user);
        }
        setDescription(null);
        setRole(getRoleText(collaber.final_role));
        setRoleSource(collaber.direct_role ? null : context.getString(R.string.extend));
        setArrowVisible(false);
        setMoreDrawable(moreDrawable);
    }


    /**
     * The subtitle always starts with the member count, followed by the not-accepted marker and
     * then the include-me marker, in that order.
     */
    public void bindGroup(String name, int userCount, boolean currentUser, boolean accepted) {
        setTitle(name, context.getString(R.string.member_by_count_with_bracket, userCount));
        setTitle(name, " ");
        setTitleColor(R.color.black);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getString(R.string.member_by_count, userCount));
        if (!accepted) {
            stringBuilder.append(context.getString(R.string.not_accepted_with_bracket));
        }
        if (currentUser) {
            stringBuilder.append(context.getString(R.string.include_me_with_bracket));
        }
        setSubtitle(stringBuilder.toString());
    }

    /**
     * The name is grey when the user is inactive. The not-accepted marker appears only for active
     * users, so an inactive user who has not accepted shows only the not-active marker. The order
     * is not-accepted, then me, then not-active.
     */
    public void bindUser(String name, boolean is_active, boolean currentUser, boolean accepted) {
        setTitle(name, new String[0]);
        setTitleColor(is_active ? R.color.black : R.color.apapter_item_subtitle);
        StringBuilder stringBuilder = new StringBuilder();
        if (!accepted && is_active) {
            stringBuilder.append(context.getString(R.string.not_accepted_with_bracket));
        }
        if (currentUser) {
            stringBuilder.append(context.getString(R.string.me_with_bracket));
        }
        if (!is_active) {
            stringBuilder.append(context.getString(R.string.not_active_with_bracket));
        }
        setSubtitle(stringBuilder.toString());
    }
}
