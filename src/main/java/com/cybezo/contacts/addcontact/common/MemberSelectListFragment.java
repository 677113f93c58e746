/*
 * Builds one tab of a member picker as a RecyclerView. Its adapter holds an optional search row
 * and checkable Contact, Department and Group delegates, and each delegate reads and writes
 * selection through SelectManager, passing this fragment along with the item. Subclasses supply
 * only the request and how to take members out of its answer. createContentView must run before
 * onViewCreated, because the adapter it builds is what the selection listener and the request
 * callback fill. The host activity is cast to SelectManageInterface, and to
 * IColleagueSearchManageView when the search row is tapped.
 */
package com.cybezo.contacts.addcontact.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import adapterdelegates.ItemClickListener;

import com.cybezo.AppDataCache;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.RestRequest;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of a colleague picker: the members one request brings, each row ticked when the picker
 * has it selected; a tap selects or deselects it. Arguments: "allowMultiple" (true when absent)
 * and "filterMe" (false when absent), which leaves the user out.
 *
 * @param <A> the request's answer
 */
public abstract class MemberSelectListFragment<A> extends BaseFragment {

    /**
     * Created anew in each createContentView call; the listener and the request callback both use
     * whichever adapter is current.
     */
    private BaseSearchableAdapter<User> adapter;
    /**
     * A single instance per fragment, so the object that onViewCreated adds is the same one that
     * onDestroyView removes. Any change reported by the manager redraws every row's check state.
     */
    private final SelectChangedListener redraw = new SelectChangedListener() {
        @Override
        public void onSelectChanged() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Called once in each onViewCreated, so a recreated view fetches again instead of reusing an
     * earlier answer.
     */
    protected abstract RestRequest<A> createRequest();

    /**
     * A null result reaches the adapter as is unless filterMe is set, in which case withoutMe
     * turns it into an empty list.
     */
    protected abstract List<? extends User> getMembers(A answer);

    /** What the search row above the list searches; null for no search row. */
    /** The arguments of a tab that lists an item's members: the item's typed id ("file_12") under "id". */
    protected static Bundle itemArguments(String itemTypedId, boolean allowMultiple) {
        // Subclasses read "id" back in createRequest. "filterMe" is not set here, so such tabs
        // keep the user in the list.
        Bundle args = new Bundle();
        args.putString("id", itemTypedId);
        args.putBoolean("allowMultiple", allowMultiple);
        return args;
    }

    /**
     * Null, the default, makes createContentView add neither the search element nor its delegate.
     */
    protected ContactType getSearchType() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // True both when there are no arguments and when the arguments lack the key. It reaches
        // each row delegate, which shows check boxes only when it is true.
        boolean allowMultiple = getArguments() == null || getArguments().getBoolean("allowMultiple", true);
        adapter = new BaseSearchableAdapter<>(getContext());
        if (getSearchType() != null) {
            adapter.setSearchElement(new SearchElement(getString(R.string.search_members)));
            SearchElementDelegate search = new SearchElementDelegate(getContext());
            // The host activity must implement IColleagueSearchManageView, or this cast throws
            // when the row is tapped.
            search.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement item, int position) {
                    ((IColleagueSearchManageView) getActivity()).showContactSearch(getSearchType());
                }
            });
            adapter.addDelegate(search);
        }
        // Each delegate is created with checkable true, so every row responds to taps. A tap
        // passes the negation of isItemSelected as isChecking, which toggles the item.
        adapter.addDelegate(new ContactItemDelegate(getContext(), true, allowMultiple) {
            @Override
            public void onItemChecked(View v, Contact item, int position, boolean isChecking) {
                SelectManager.setSelected(MemberSelectListFragment.this, item, isChecking);
            }

            @Override
            protected boolean isItemSelected(Contact item) {
                return SelectManager.isSelected(MemberSelectListFragment.this, item);
            }
        });
        adapter.addDelegate(new DepartmentItemDelegate(getContext(), true, allowMultiple) {
            @Override
            public void onItemChecked(View v, Department item, int position, boolean isChecking) {
                SelectManager.setSelected(MemberSelectListFragment.this, item, isChecking);
            }

            @Override
            protected boolean isItemSelected(Department item) {
                return SelectManager.isSelected(MemberSelectListFragment.this, item);
            }
        });
        adapter.addDelegate(new GroupItemDelegate(getContext(), true, allowMultiple) {
            @Override
            public void onItemChecked(View v, Group item, int position, boolean isChecking) {
                SelectManager.setSelected(MemberSelectListFragment.this, item, isChecking);
            }

            @Override
            protected boolean isItemSelected(Group item) {
                return SelectManager.isSelected(MemberSelectListFragment.this, item);
            }
        });
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SelectManageInterface) getActivity()).getSelectManager().addSelectChangedListener(redraw);
        final boolean filterMe = getArguments() != null && getArguments().getBoolean("filterMe", false);
        NetEngine.getInstance().newTask(createRequest()).execute(new NetCallBack<A>() {
            @Override
            public void onSuccess(final A answer) {
                // Posting with no delay defers the update until after this callback returns. The
                // isAdded check skips the update if the fragment was detached while the request
                // ran.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            List<? extends User> members = getMembers(answer);
                            adapter.setDataList(filterMe ? withoutMe(members) : members);
                        }
                    }
                }, 0);
            }

            @Override
            public void onFailure(NetworkException exception) {
                // On failure no data list is set; the error goes to the base fragment's handler.
                handleException(exception);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((SelectManageInterface) getActivity()).getSelectManager().removeSelectChangedListener(redraw);
    }

    /** The members less the logged-in user; none for null. */
    public static List<User> withoutMe(List<? extends User> members) {
        UserInfo me = AppDataCache.getUserInfo();
        List<User> others = new ArrayList<>();
        if (members != null) {
            for (User member : members) {
                // Only Contact members with the cached user's id are dropped; a department or
                // group with that id stays, and with no cached user nothing is dropped. Example:
                // [Contact 7, Department 7, Contact 9] with user id 7 gives [Department 7, Contact
                // 9], always in a new list.
                if (!(member instanceof Contact && me != null && member.id == me.id)) {
                    others.add(member);
                }
            }
        }
        return others;
    }
}
