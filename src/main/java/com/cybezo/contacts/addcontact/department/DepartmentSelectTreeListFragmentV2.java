/*
 * A Department tab for the whole enterprise. It makes the same colleague request as the Contacts
 * tab but shows only the answer's departments, as selectable rows with no search row.
 */
package com.cybezo.contacts.addcontact.department;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;
import com.cybezo.network.restful.ContactApi;
import com.cybezo.network.restful.RestRequest;

import java.util.List;

/**
 * The Department tab: the enterprise's departments.
 */
public class DepartmentSelectTreeListFragmentV2 extends MemberSelectListFragment<DataTypes.ContactsItemBundle> {

    @Override
    protected RestRequest<DataTypes.ContactsItemBundle> createRequest() {
        return ContactApi.getColleagues();
    }

    @Override
    protected List<? extends User> getMembers(DataTypes.ContactsItemBundle answer) {
        return answer.departments;
    }
}
