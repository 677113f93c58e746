package com.cybezo.register;

/**
 * The host of the invite link page.
 */
public interface UserInviteInterface {

    /** The link was deleted on the server. */
    void onInviteLinkDeleted();
}
