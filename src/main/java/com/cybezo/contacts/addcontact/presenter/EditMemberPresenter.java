package com.cybezo.contacts.addcontact.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.contacts.addcontact.SelectedMemberListActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.model.user.User;

import java.util.ArrayList;

/**
 * Opens the list of selected members and hands the members that stayed selected back to the
 * page. The pickers read their fixed and initial members from their extras through it.
 */
public class EditMemberPresenter {

    static final int REQUEST_SELECTED_LIST = 204;

    private final BasePageInterface page;
    private final AddMemberContainerInterface container;

    public EditMemberPresenter(BasePageInterface page, AddMemberContainerInterface container) {
        this.page = page;
        this.container = container;
    }

    /**
     * The selected-member list's answer: the members deselected there leave the page's selection.
     *
     * @return whether the result was the list's
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECTED_LIST) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<User> deselected = (ArrayList<User>) data.getSerializableExtra("selected_list");
            ArrayList<User> remaining = ((SelectManageInterface) page.getHostActivity()).getSelectManager().getSelected(true);
            if (deselected != null) {
                remaining.removeAll(deselected);
            }
            container.onMembersChanged(remaining, false);
        }
        return true;
    }

    /**
     * Opens the selected-member list for a result.
     *
     * @param extras    more extras for the list, or null
     * @param emptyHint the text shown when no member is left, or null for the default
     */
    public static void showSelectedList(BasePageInterface page, ArrayList<User> selected, Bundle extras, String emptyHint) {
        Intent intent = new Intent(page.getHostActivity(), SelectedMemberListActivity.class)
                .putExtra("selected_list", selected)
                .putExtra("empty_text_hint", emptyHint);
        if (extras != null) {
            intent.putExtras(extras);
        }
        page.startActivityForResult(intent, REQUEST_SELECTED_LIST);
    }

    /** The members the selection starts with, under "unmutable_list"; null when none. */
    public static ArrayList<User> getUnmutableList(Bundle extras) {
        return (ArrayList<User>) extras.getSerializable("unmutable_list");
    }

    /** More members selected when the picker opens, under "initial_selected"; null when none. */
    public static ArrayList<User> getInitialSelected(Bundle extras) {
        return (ArrayList<User>) extras.getSerializable("initial_selected");
    }
}
