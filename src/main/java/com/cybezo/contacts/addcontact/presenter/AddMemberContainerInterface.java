package com.cybezo.contacts.addcontact.presenter;

import com.cybezo.model.user.User;

import java.util.ArrayList;

/**
 * A page whose members the {@link EditMemberPresenter} changes.
 */
public interface AddMemberContainerInterface {

    void showLoading();

    void hideLoading();

    /**
     * @param fullReplace true when the members are the whole new selection, false when only the
     *                    members not in the list leave it
     */
    void onMembersChanged(ArrayList<User> members, boolean fullReplace);
}
