/*
 * A colleague-picker tab that requests the enterprise's colleagues and lists the answer's contacts
 * as selectable rows. Returning a search type makes the base class put a search row above them.
 */
package com.cybezo.contacts.addcontact.colleague;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;
import com.cybezo.network.restful.ContactApi;
import com.cybezo.network.restful.RestRequest;
import com.cybezo.search.contact.ContactType;

import java.util.List;

/**
 * The Contacts tab: every colleague, under a search row.
 */
public class AllColleagueSelectListFragment extends MemberSelectListFragment<DataTypes.ContactsItemBundle> {

    @Override
    protected RestRequest<DataTypes.ContactsItemBundle> createRequest() {
        return ContactApi.getColleagues();
    }

    @Override
    protected List<? extends User> getMembers(DataTypes.ContactsItemBundle answer) {
        // A null contacts list goes to the adapter unchanged unless filterMe is set, in which case
        // withoutMe turns it into an empty list.
        return answer.contacts;
    }

    @Override
    protected ContactType getSearchType() {
        return ContactType.colleague;
    }
}
