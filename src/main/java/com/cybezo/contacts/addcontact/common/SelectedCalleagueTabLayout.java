/*
 * Builds a tabbed picker for colleagues, departments and groups, and picks one of three loading
 * paths from the arguments made by the createXxxArgs factories. loadData checks for an "item" key
 * first, then "review_id", and otherwise loads the group list. The item and group paths fetch over
 * the network and add their tabs on the UI thread when the response arrives. The reviewer path
 * adds a single tab at once. In all three paths the tab indicator ends up hidden when only the
 * first tab exists, and the loading overlay is driven through pageContainer, which createPageView
 * creates.
 */
package com.cybezo.contacts.addcontact.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.AppDataCache;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.colleague.AllColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.colleague.AllColleagueTeamSelectFragment;
import com.cybezo.contacts.addcontact.colleague.AtColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.department.AtDepartmentSelectListFragmentV2;
import com.cybezo.contacts.addcontact.department.DepartmentSelectTreeListFragmentV2;
import com.cybezo.contacts.addcontact.group.AtGroupSelectListFragmentV2;
import com.cybezo.contacts.addcontact.group.GroupSelectListFragmentV2;
import com.cybezo.framework.tab.BaseTabLayoutFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ContactApi;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.zju.R;

/**
 * 职责是显示协作者
 * 1、显示所有协作者，以及它们所属的部门和群组。
 * 2、显示所有所属的部门,群组
 */
public class SelectedCalleagueTabLayout extends BaseTabLayoutFragment {
    /**
     * Null until createPageView runs; setLoading checks for null, so a loading change made before
     * the view exists is ignored.
     */
    PageContainer pageContainer;
    /**
     * When true, neither network path adds the department or group tab, so only the colleague tab
     * appears.
     */
    boolean onlyColleague;
    /**
     * Read from the key "departmentVisable", spelled that way in all three factories; a key with
     * any other spelling would silently read as false.
     */
    boolean departmentVisible;
    boolean allowMultiple;
    private boolean filterMe;//是否过滤我自己

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, so the fragment has to be given one of the factory
        // bundles before onCreate; a missing onlyColleague or departmentVisable key reads as
        // false.
        onlyColleague = getArguments().getBoolean("onlyColleague");
        departmentVisible = getArguments().getBoolean("departmentVisable");
        // Unlike the two keys above, allowMultiple and filterMe default to true when the key is
        // absent.
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        filterMe = getArguments().getBoolean("filterMe", true);

    }

    /**
     * Always sets onlyColleague to true; the "review_id" key sends loadData to loadReviewers and
     * gives setupActionBar the reviewer title.
     */
    public static Bundle createReviewArgs(long reviewId, boolean departmentVisible, boolean allowMultiple, boolean filterMe) {
        Bundle args = new Bundle();
        args.putLong("review_id", reviewId);
        args.putBoolean("onlyColleague", true);
        args.putBoolean("departmentVisable", departmentVisible);
        args.putBoolean("allowMultiple", allowMultiple);
        args.putBoolean("filterMe", filterMe);
        return args;
    }

    /**
     * The serialized "item" key routes loadData to loadItemMembers, and loadData checks it before
     * "review_id".
     */
    public static Bundle createItemArgs(BaseItem item, boolean onlyColleague, boolean departmentVisible, boolean allowMultiple, boolean filterMe) {
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putBoolean("onlyColleague", onlyColleague);
        args.putBoolean("departmentVisable", departmentVisible);
        args.putBoolean("allowMultiple", allowMultiple);
        args.putBoolean("filterMe", filterMe);
        return args;
    }

    /**
     * Writes neither "item" nor "review_id", so loadData falls through to loadGroups.
     */
    public static Bundle createArgs(boolean onlyColleague, boolean departmentVisible, boolean allowMultiple, boolean filterMe) {
        Bundle args = new Bundle();
        args.putBoolean("onlyColleague", onlyColleague);
        args.putBoolean("departmentVisable", departmentVisible);
        args.putBoolean("allowMultiple", allowMultiple);
        args.putBoolean("filterMe", filterMe);
        return args;
    }


    /**
     * Adds one reviewer tab with no network call and hides the indicator; it does not call
     * getTabsAdapter().setup itself, and refresh does that afterwards for the review case.
     */
    private void loadReviewers(long reviewId) {
        addFragment(getString(R.string.Contacts), "tag1", AtColleagueSelectListFragment.class, AtColleagueSelectListFragment.createArguments(R.string.choose_collaber, R.string.all_reviewer, reviewId, allowMultiple));
        getTabPageIndicator().setVisibility(View.GONE);
    }

    /**
     * Fetches the item's contact bundle; the bundle only decides whether the department and group
     * tabs appear, while the colleague tab is always added.
     */
    private void loadItemMembers(final BaseItem item) {
        setLoading(true);
        NetEngine.secondary().newTask(ContactApi.getItemContacts(item.getItemTypedId()))
                .execute(new NetCallBack<DataTypes.ContactsItemBundle>() {
                    @Override
                    public void onSuccess(final DataTypes.ContactsItemBundle bundle) {
                        // The tab changes are posted to the UI thread because they touch views and
                        // the child fragment manager from a network callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SelectedCalleagueTabLayout.this.addFragment(getString(R.string.collab_memeber), "tag1", AtColleagueSelectListFragment.class, AtColleagueSelectListFragment.createArguments(R.string.choose_collaber, R.string.all_collaber, item.getItemTypedId(), allowMultiple));
                                // Example: departmentVisible true, onlyColleague false, two
                                // departments and null groups gives showDepartment true and
                                // showGroup false, so two tabs are added and the indicator is
                                // shown.
                                final boolean showDepartment = departmentVisible && !onlyColleague && bundle.departments != null && !bundle.departments.isEmpty();
                                final boolean showGroup = !onlyColleague && bundle.groups != null && !bundle.groups.isEmpty();
                                if (showDepartment)
                                    SelectedCalleagueTabLayout.this.addFragment(getString(R.string.department), "tag2", AtDepartmentSelectListFragmentV2.class, AtDepartmentSelectListFragmentV2.createArguments(item.getItemTypedId(), allowMultiple));
                                if (showGroup)
                                    SelectedCalleagueTabLayout.this.addFragment(getString(R.string.group), "tag3", AtGroupSelectListFragmentV2.class, AtGroupSelectListFragmentV2.createArguments(item.getItemTypedId(), allowMultiple));
                                // Runs once, after every tab for this path has been added.
                                getTabsAdapter().setup(getChildFragmentManager(), getViewPager());
                                getTabPageIndicator().setVisibility((showDepartment || showGroup) ? View.VISIBLE : View.GONE);
                                setLoading(false);
                            }
                        });

                    }

                    // On failure the loading state is cleared and no tab is added; the error goes
                    // to handleException, as in loadGroups.
                    @Override
                    public void onFailure(NetworkException exception) {
                        setLoading(false);
                        SelectedCalleagueTabLayout.this.handleException(exception);
                    }
                });


    }

    /**
     * Safe to call before createPageView; without pageContainer the call does nothing.
     */
    protected void setLoading(boolean loading) {
        if (pageContainer != null) {
            pageContainer.setIsLoading(loading);
        }
    }


    /**
     * The group list is fetched only to decide whether the group tab is added; the colleague and
     * department tabs do not depend on the response.
     */
    private void loadGroups() {
        setLoading(true);
        NetEngine.primary()
                .newTask(GroupApi.getGroups())
                .execute(new NetCallBack<DataTypes.GroupListResponse>() {
                    @Override
                    public void onSuccess(final DataTypes.GroupListResponse response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle args = getArguments();
                                // The tab fragments get a copy of this fragment's arguments with
                                // allowMultiple written in explicitly, so a value that onCreate
                                // defaulted to true is passed on even when the original bundle
                                // lacked the key.
                                Bundle currentArgs = new Bundle(args);
                                currentArgs.putBoolean("allowMultiple", allowMultiple);
                                // The colleague fragment is chosen by the global cache flag, not
                                // by the departmentVisible argument, which only controls the
                                // department tab below.
                                if (AppDataCache.getInstance().isDepartmentVisible())
                                    addFragment(getString(R.string.Contacts), "tag1", AllColleagueSelectListFragment.class, currentArgs);
                                else
                                    addFragment(getString(R.string.Contacts), "tag1", AllColleagueTeamSelectFragment.class, currentArgs);
                                if (!onlyColleague) {
                                    if (departmentVisible) {
                                        addFragment(getString(R.string.department), "tag2", DepartmentSelectTreeListFragmentV2.class, currentArgs);
                                    }
                                    // A null response, a null group list or an empty group list
                                    // means no group tab.
                                    if (response != null && response.groups != null && response.groups.size() > 0)
                                        addFragment(getString(R.string.group), "tag3", GroupSelectListFragmentV2.class, currentArgs);
                                }
                                getTabsAdapter().setup(getChildFragmentManager(), getViewPager());
                                // Example: with onlyColleague true only "tag1" exists, so the
                                // count is 1 and the indicator is hidden; adding a department tab
                                // makes the count 2 and shows it.
                                getTabPageIndicator().setVisibility(getTabPageIndicator().getTabCount() == 1 ? View.GONE : View.VISIBLE);
                                setLoading(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(NetworkException exception) {
                        SelectedCalleagueTabLayout.this.handleException(exception);
                    }
                });

    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Wraps the base tab page inside the loading layout, so the overlay can cover the tabs.
        View view = super.createPageView(inflater, savedInstanceState);
        // Inflated with no parent, so the base page gets explicit match_parent layout params
        // when it is added.
        View container = inflater.inflate(R.layout.pagecontent_with_loading, null);
        pageContainer = container.findViewById(R.id.pageContentContainer);
        ((FrameLayout) container.findViewById(R.id.content)).addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Starts with loading off; the network paths switch it on when loadData runs.
        setLoading(false);
        return container;
    }

    @Override
    protected String getFragmentTag() {
        // The tag is Class.toString(), so it carries the "class " prefix before the full class
        // name.
        return SelectedCalleagueTabLayout.class.toString();
    }

    @Override
    protected void loadData() {
        // Hidden first so no indicator shows while loading; the network paths set its final
        // visibility once their tabs exist.
        getTabPageIndicator().setVisibility(View.GONE);
        Bundle args = getArguments();
        if (args.containsKey("item")) {
            loadItemMembers((BaseItem) args.get("item"));
        } else if (args.containsKey("review_id")) {
            loadReviewers(args.getLong("review_id"));
        } else loadGroups();
    }

    @Override
    protected void refresh() {
        // Reloads through the same routing as the first load; only the review path then calls
        // setup here, because loadReviewers does not.
        loadData();
        Bundle args = getArguments();
        if (args.containsKey("review_id")) {
            getTabsAdapter().setup(getChildFragmentManager(), getViewPager());

        }

    }

    @Override
    public void setupActionBar(ActionLayoutManager manager) {
        if (manager != null) {
            // The default title applies to the group-list path; the review and item paths replace
            // it with two concatenated strings.
            String title = getString(R.string.add_member);
            Bundle args = getArguments();
            if (args.containsKey("review_id"))
                title = getString(R.string.select) + getString(R.string.review_member1);
            else if (args.containsKey("item"))
                title = getString(R.string.select) + getString(R.string.collab_memeber);
            manager.setTitle(title);
            manager.setActionVisible(false);

        }

    }
}
