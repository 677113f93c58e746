/*
 * A Department tab for one item: it fetches the item's contacts by the typed id stored in its
 * arguments and lists only the answer's departments as selectable rows. It has no search row,
 * since it keeps the base's null search type.
 */
package com.cybezo.contacts.addcontact.department;

import android.os.Bundle;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;
import com.cybezo.network.restful.ContactApi;
import com.cybezo.network.restful.RestRequest;

import java.util.List;

/**
 * The Department tab of an item: the departments that collaborate on it.
 */
public class AtDepartmentSelectListFragmentV2 extends MemberSelectListFragment<DataTypes.ContactsItemBundle> {

    /** @param itemTypedId the item's typed id ("file_12") */
    public static Bundle createArguments(String itemTypedId, boolean allowMultiple) {
        return itemArguments(itemTypedId, allowMultiple);
    }

    @Override
    protected RestRequest<DataTypes.ContactsItemBundle> createRequest() {
        // Needs the Bundle built by createArguments; without it getArguments() is null here.
        return ContactApi.getItemContacts(getArguments().getString("id"));
    }

    @Override
    protected List<? extends User> getMembers(DataTypes.ContactsItemBundle answer) {
        return answer.departments;
    }
}
