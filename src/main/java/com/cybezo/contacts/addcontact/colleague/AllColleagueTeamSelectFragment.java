package com.cybezo.contacts.addcontact.colleague;

/**
 * The Contacts tab of an enterprise that shows no departments: every colleague, as in
 * {@link AllColleagueSelectListFragment}.
 */
public class AllColleagueTeamSelectFragment extends AllColleagueSelectListFragment {
}
