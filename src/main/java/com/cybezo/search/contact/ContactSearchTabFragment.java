/*
 * Places the search list of SearchBaseFragment under its own search bar. Each text change sends a
 * server request through a core whose requestSearch calls ContactApi in place of doSearch. Results
 * show as contact rows, and each row's check state is read from and written to SelectManager for
 * this fragment. An answer is shown only if the fragment is still added and the input still holds
 * the keyword it was requested for. When "filterMe" is set, the current user is left out.
 */
package com.cybezo.search.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragment;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ContactApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.OnSearchTextChangeListener;
import com.cybezo.search.SearchLayoutHolder;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.utils.SystemHelper;
import com.cybezo.zju.R;

import java.util.List;

/**
 * Searches colleagues on the server over a picker; a tap on a result selects it in the picker.
 * Arguments: "ContactType" ({@link ContactSearchParams}), "allowMultiple" (true when absent) and
 * "filterMe" (false when absent), which leaves the user out.
 */
public class ContactSearchTabFragment extends SearchBaseFragment {

    private ContactSearchParams params;
    private SearchLayoutHolder searchLayout;

    public Fragment withArguments(Bundle args) {
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must carry these params, since the hint, the row delegate and every
        // request read this field.
        params = (ContactSearchParams) getArguments().getSerializable("ContactType");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The base content is built inside this call and goes into tab_container. It has no search
        // box, because isSearchEnabled defaults to false. It starts no local search, because
        // isRemoteSearch defaults to true. setupAdapterDelegates also runs during that build.
        View view = inflater.inflate(R.layout.actionbar_search_view, null);
        ((FrameLayout) view.findViewById(R.id.tab_container)).addView(super.createContentView(inflater, savedInstanceState));
        view.setBackgroundResource(R.color.page_background_default);
        // This must be set before any answer arrives, because the success callback compares the
        // keyword with this input.
        searchLayout = new SearchLayoutHolder(getContext(), view);
        searchLayout.setHint(params.searchHintText != null ? params.searchHintText : getString(R.string.search_members));
        searchLayout.setOnSearchTextChangeListener(new OnSearchTextChangeListener() {
            @Override
            public boolean onTextChanged(String text) {
                // Every change starts a new request and earlier ones keep running; the keyword
                // check in onSuccess is what drops their late answers.
                searchCore.startSearch(text);
                return true;
            }

            @Override
            public boolean onSubmit(String text) {
                // Returning false leaves the keyboard action unhandled, since the results already
                // follow the typed text.
                return false;
            }
        });
        searchLayout.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard from the input, then hands the tap to the activity's back
                // handling.
                SystemHelper.hideSoftInput(searchLayout.getSearchInput());
                getBaseActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    protected void setupAdapterDelegates(BaseSearchableAdapter adapter) {
        // params.selectable decides whether rows can be checked; "allowMultiple" is true when
        // absent.
        adapter.addDelegate(new ContactItemDelegate(getContext(), params.selectable, getArguments().getBoolean("allowMultiple", true)) {
            @Override
            public void onItemChecked(View v, Contact item, int position, boolean isChecking) {
                // Selection is kept in SelectManager under this fragment, so a redrawn row reads
                // its state back through isItemSelected.
                SelectManager.setSelected(ContactSearchTabFragment.this, item, isChecking);
            }

            @Override
            protected boolean isItemSelected(Contact item) {
                return SelectManager.isSelected(ContactSearchTabFragment.this, item);
            }
        });
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected void requestSearch(final String keyword, int searchType, int searchPage) {
                // searchType and searchPage are ignored: each keyword gets one request, sent with
                // the file id, and the whole answer is shown as a single result.
                NetEngine.getInstance().newTask(ContactApi.searchContacts(keyword, params.fileId))
                        .execute(new NetCallBack<DataTypes.ContactsItemBundle>() {
                            @Override
                            public void onSuccess(final DataTypes.ContactsItemBundle result) {
                                // The check and the display run in a posted Runnable, after this
                                // callback has returned.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // an answer to an earlier text is dropped
                                        if (isAdded() && keyword.equals(searchLayout.getSearchInput().getText().toString())) {
                                            // "filterMe" is false when absent, which keeps the
                                            // current user in the list.
                                            List<? extends User> contacts = getArguments().getBoolean("filterMe", false)
                                                    ? MemberSelectListFragment.withoutMe(result.contacts) : result.contacts;
                                            // false marks the rows as coming from a request rather
                                            // than from the local search.
                                            showResult(new SimpleSearchResult<>(keyword, contacts), false);
                                        }
                                    }
                                }, 0);
                            }

                            @Override
                            public void onFailure(NetworkException exception) {
                                // Failures go to handleException; the core's onSearchFailed and
                                // onSearchFinished hooks are not called on this path.
                                handleException(exception);
                            }
                        });
            }
        };
    }
}
