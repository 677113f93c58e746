package com.cybezo.contacts.addcontact.listener;

import com.cybezo.model.user.User;

/**
 * A tap on a member row's delete button.
 */
public interface OnDeleteButtonClickListener {

    void onDeleteClick(User user);
}
