/*
 * A Group tab for the whole enterprise: it requests the group list and shows the answer's groups
 * as selectable rows through the base's Group delegate, without a search row.
 */
package com.cybezo.contacts.addcontact.group;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.restful.RestRequest;

import java.util.List;

/**
 * The Group tab: the enterprise's groups.
 */
public class GroupSelectListFragmentV2 extends MemberSelectListFragment<DataTypes.GroupListResponse> {

    @Override
    protected RestRequest<DataTypes.GroupListResponse> createRequest() {
        return GroupApi.getGroups();
    }

    @Override
    protected List<? extends User> getMembers(DataTypes.GroupListResponse answer) {
        return answer.groups;
    }
}
