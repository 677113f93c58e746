package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;
import com.cybezo.network.restful.ContactApi;
import com.cybezo.network.restful.RestRequest;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.List;

/**
 * The collaborators tab: the users who collaborate on an item, under a search row.
 */
public class AtColleagueSelectListFragment extends MemberSelectListFragment<DataTypes.ContactsItemBundle> {

    /**
     * @param titleRes the tab's title, and allRes its "all" wording; this list shows neither
     * @param id       the item's typed id ("file_12"); a review's id has no list in this build
     */
    public static Bundle createArguments(int titleRes, int allRes, Serializable id, boolean allowMultiple) {
        return itemArguments(String.valueOf(id), allowMultiple);
    }

    @Override
    protected RestRequest<DataTypes.ContactsItemBundle> createRequest() {
        return ContactApi.getItemContacts(getArguments().getString("id"));
    }

    @Override
    protected List<? extends User> getMembers(DataTypes.ContactsItemBundle answer) {
        return answer.contacts;
    }

    @Override
    protected ContactType getSearchType() {
        return ContactType.colleague;
    }
}
