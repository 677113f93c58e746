package com.cybezo.model.user;

import java.io.Serializable;

/**
 * The logged-in user's account, as the server answers it.
 */
public class UserInfo extends User implements Serializable {

    public String email;
    public String phone;
    public boolean is_email_verified;
    public boolean is_phone_verified;
    public int unread_message_count;
    public boolean is_personal_user;
    /** The user's enterprise. */
    public String company_name;
    public boolean department_visible;
    /** Bytes of the personal space, as numbers; a total of -1 is no limit. */
    public String space_used;
    public String space_total;
    public boolean is_personal_space_closed;
    public boolean hide_contact;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public boolean is_email_verified() {
        return is_email_verified;
    }

    public boolean is_phone_verified() {
        return is_phone_verified;
    }

    public int getUnread_message_count() {
        return unread_message_count;
    }

    /** Whether the account is a personal one rather than an enterprise's. */
    public boolean isPersonal_user() {
        return is_personal_user;
    }

    /** Whether the user logs in with the phone number rather than the e-mail. */
    public boolean isLoginByPhone() {
        return phone != null && !phone.isEmpty() && phone.equals(login);
    }

    public String getSpace_used() {
        return space_used;
    }

    public String getSpace_total() {
        return space_total;
    }

    public boolean is_personal_space_closed() {
        return is_personal_space_closed;
    }

    /** Whether the enterprise hides the contacts from this user. */
    public boolean isHideContact() {
        return hide_contact;
    }
}
