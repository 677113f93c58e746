/*
 * Shows a local, in-memory search over an already chosen list of users, placed inside a search-bar
 * layout. The list comes from the "selected" argument that newInstance writes. Each text change
 * calls searchCore.startSearch, whose search override filters that list by name or pinyin
 * substring. In clean mode the rows have delete buttons and a tap opens a detail screen; otherwise
 * the rows are checkable. A delete or a check goes through selectUser, which updates SelectManager
 * and leaves the screen 200 ms later.
 */
package com.cybezo.contacts.addcontact.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import adapterdelegates.ItemClickListener;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.PinYinUtil;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableContactItemDelegate;
import com.cybezo.contacts.delegate.RemoveableDepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableGroupItemDelegate;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.OnSearchTextChangeListener;
import com.cybezo.search.SearchLayoutHolder;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.utils.SystemHelper;
import com.cybezo.zju.R;

import java.util.ArrayList;

/**
 * 展示已经选择的用户
 */
public class SelectedMemberSearch extends SearchBaseFragment {
    /**
     * The only data searched; onCreate reads it from the arguments, and every search filters it
     * again.
     */
    ArrayList<User> selectedUsers;
    /**
     * Set in initSearchLayout; the delayed runnables in selectUser and createContentView read it,
     * so they rely on createContentView having run.
     */
    SearchLayoutHolder searchLayout;
    /**
     * Chooses between the removable delegates with detail navigation and the checkable delegates
     * in setupAdapterDelegates.
     */
    private boolean cleanMode;
    private boolean allowMultiple;
    private String hintText;

    /**
     * The four arguments are read back in onCreate under the same keys; hintText may be null and
     * is passed straight to setHint.
     */
    public static SelectedMemberSearch newInstance(ArrayList<User> selected, String hintText, boolean cleanMode, boolean allowMultiple) {
        SelectedMemberSearch fragment = new SelectedMemberSearch();
        Bundle data = new Bundle();
        data.putSerializable("selected", selected);
        data.putBoolean("cleanMode", cleanMode);
        data.putString("hintText", hintText);
        data.putBoolean("allowMultiple", allowMultiple);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Contact, Group and Department rows all pass through here as User; after updating the
     * selection for this fragment, one check or delete hides the keyboard and goes back 200 ms
     * later.
     */
    private void selectUser(User user, boolean isSelect) {
        SelectManager.setSelected(this, user, isSelect);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemHelper.hideSoftInput(searchLayout.getSearchInput());
                getBaseActivity().onBackPressed();
            }
        }, 200);


    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The base search content is placed into the tab_container of the search-bar layout and
        // fills it in both directions.
        View contentView = super.createContentView(inflater, savedInstanceState);
        View view = inflater.inflate(R.layout.actionbar_search_view, null);
        FrameLayout frameLayout = view.findViewById(R.id.tab_container);
        frameLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.color.page_background_default);
        initSearchLayout(view);
        // The keyboard is shown and focus requested 200 ms after creation, from a posted runnable
        // instead of inline.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemHelper.showKeyboard(searchLayout.getSearchInput());
                searchLayout.getSearchInput().requestFocus();
            }
        }, 200);
        return view;
    }

    protected void initSearchLayout(View container) {
        searchLayout = new SearchLayoutHolder(getContext(), container);
        // Every text change starts a new local search, so results update while typing and submit
        // has nothing to add.
        searchLayout.setOnSearchTextChangeListener(new OnSearchTextChangeListener() {
            @Override
            public boolean onTextChanged(String s) {
                searchCore.startSearch(s);
                return false;
            }

            @Override
            public boolean onSubmit(String s) {
                return false;
            }
        });
        // Cancel closes the screen the same way selectUser does, but leaves the selection
        // unchanged.
        searchLayout.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.hideSoftInput(searchLayout.getSearchInput());
                getBaseActivity().onBackPressed();
            }
        });
        searchLayout.setHint(hintText);
    }

    @Override
    protected void setupAdapterDelegates(BaseSearchableAdapter adapter) {
        if (cleanMode) {
            // One listener is shared by all three removable delegates; a delete always deselects
            // through selectUser(user, false) and then closes the screen.
            OnDeleteButtonClickListener deleteBtnClick = new OnDeleteButtonClickListener() {
                @Override
                public void onDeleteClick(User user) {
                    selectUser(user, false);
                }
            };
            RemoveableContactItemDelegate contactDelegate = new RemoveableContactItemDelegate(this);
            contactDelegate.setOnDeleteButtonClickListener(deleteBtnClick);
            contactDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
                @Override
                public void onItemClick(View v, Contact d, int position) {
                    CybezoRedirector.gotoContactDetail(getActivity(), d);
                }
            });
            adapter.addDelegate(contactDelegate);

            RemoveableDepartmentItemDelegate departmentDelegate = new RemoveableDepartmentItemDelegate(this);
            departmentDelegate.setOnDeleteButtonClickListener(deleteBtnClick);
            departmentDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
                @Override
                public void onItemClick(View v, Department d, int position) {
                    CybezoRedirector.gotoDepartmentDetail(getActivity(), d, false);
                }
            });
            adapter.addDelegate(departmentDelegate);
            RemoveableGroupItemDelegate groupDelegate = new RemoveableGroupItemDelegate(this);
            groupDelegate.setOnDeleteButtonClickListener(deleteBtnClick);
            groupDelegate.setOnItemClickListener(new ItemClickListener<Group>() {
                @Override
                public void onItemClick(View v, Group d, int position) {
                    CybezoRedirector.gotoGroupDetail(getActivity(), d);
                }
            });
            adapter.addDelegate(groupDelegate);
        } else {
            // In this mode each delegate asks SelectManager for its checked state, and a tap
            // passes the new state on to selectUser.
            adapter.addDelegate(new ContactItemDelegate(getContext(), true, allowMultiple) {

                @Override
                public void onItemChecked(View v, Contact d, int position, boolean isChecking) {
                    selectUser(d, isChecking);
                }

                @Override
                protected boolean isItemSelected(Contact contact) {
                    return SelectManager.isSelected(SelectedMemberSearch.this, contact);
                }

            });
            adapter.addDelegate(new GroupItemDelegate(getContext(), true, allowMultiple) {
                @Override
                public void onItemChecked(View v, Group group, int position, boolean isChecking) {
                    selectUser(group, isChecking);
                }

                @Override
                protected boolean isItemSelected(Group group) {
                    return SelectManager.isSelected(SelectedMemberSearch.this, group);
                }
            });
            adapter.addDelegate(new DepartmentItemDelegate(getContext(), true, allowMultiple) {
                @Override
                public void onItemChecked(View v, Department department, int position, boolean isChecking) {
                    selectUser(department, isChecking);
                }

                @Override
                protected boolean isItemSelected(Department department) {
                    return SelectManager.isSelected(SelectedMemberSearch.this, department);
                }
            });
        }

    }

    @Override
    protected boolean isRemoteSearch() {
        // With local search only, requestSearch and onSearchFinished below are left empty and all
        // matching goes through search().
        return false;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        BaseSearchCore baseSearchCore = new BaseSearchCore() {
            @Override
            protected void requestSearch(String key, int searchType, int searchPage) {

            }

            @Override
            protected ISearchResult search(final String keyword, int pageSize) {
                // Matching is a case-sensitive substring test on the name first, then on its
                // pinyin. A null name never matches. An empty keyword matches every user with a
                // non-null name, since "".contains succeeds. The pageSize parameter is not used.
                return new SimpleSearchResult<User>(keyword, FilterList.filter(selectedUsers, new IObjectFilter<User>() {
                    @Override
                    public boolean accept(User user) {
                        String name = user.getName();
                        if (name != null) {
                            if (name.contains(keyword))
                                return true;
                            // A new PinYinUtil is created for each user whose name did not match
                            // directly.
                            String pinyin = new PinYinUtil().toPinYin(name);
                            return !TextUtils.isEmpty(pinyin) && pinyin.contains(keyword);
                        }
                        return false;
                    }
                }));
            }

            @Override
            protected void onSearchFinished(boolean success, boolean isLocal) {

            }
        };
        // The page size is set to 100, but the search override above ignores it and returns every
        // match.
        baseSearchCore.setPageSize(100);
        return baseSearchCore;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // Unchecked cast of the serialized list stored under "selected" by newInstance.
        selectedUsers = (ArrayList<User>) data.getSerializable("selected");
        cleanMode = data.getBoolean("cleanMode");
        hintText = data.getString("hintText");
        // Without the key this reads as false, unlike the tab layout, which defaults allowMultiple
        // to true.
        allowMultiple= data.getBoolean("allowMultiple");
    }
}
