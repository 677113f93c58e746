package com.cybezo.search.common;

import com.cybezo.search.contact.ContactType;

/**
 * A page that searches colleagues over its content.
 */
public interface IColleagueSearchManageView {

    void showContactSearch(ContactType type);
}
