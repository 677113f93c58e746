/*
 * Shared host for picking users, departments and groups. onCreate reads the colleague_only,
 * allowMultiple, filterMe and upperLimit extras and builds a SelectManager from the fixed and
 * initial selections. It then mounts a FragmentStackManager view into pageContent and asks the
 * subclass to show its tabs. Each selection change calls countSelected, which counts the selection
 * by type and redraws the bottom bar through refreshBottomBar; in single-select mode the first
 * non-empty selection finishes the activity at once. Results from the selected-list screen pass
 * through EditMemberPresenter, which replaces or prunes the selection.
 */
package com.cybezo.contacts.addcontact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.comments.holder.BottomSelectedHolder;
import com.cybezo.contacts.addcontact.presenter.AddMemberContainerInterface;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseColleagueSelectActivityV2 extends BaseActionBarActivity implements IColleagueSelectManageView
        , FragmentStackManageInterface, SelectManageInterface {

    /**
     * Filled by ViewBinder.bind in onCreate; it hosts the fragment stack's view.
     */
    @ViewBind(id = R.id.pageContent)
    private FrameLayout pageContent;

    /**
     * From the colleague_only extra; when true, refreshBottomBar leaves department and group
     * counts out of the summary text.
     */
    private boolean colleagueOnly;
    /**
     * Null until onCreate creates it, which is why setupActionBar checks it before asking for the
     * top fragment.
     */
    private FragmentStackManager fragmentStackManager;
    /**
     * 是否允许多选
     */
    protected boolean allowMultiple = true;
    /**
     * 是否过滤掉自己
     */
    protected boolean filterMe = true;
    /**
     * 选择上限
     */
    protected int upperLimit = -1;


    /**
     * Wraps the bottom_layout view and is created in onCreate before any countSelected call,
     * because refreshBottomBar writes into it.
     */
    protected BottomSelectedHolder bottomHolder;

    @ViewBind(id = R.id.bottom_menubar)
    private RelativeLayout bottom_menubar;

    /**
     * 生成包括所有选中数据的intent，然后结束当前activity
     */
    private void finishWithSelection(List<User> selected) {
        // An empty selection is reported as RESULT_CANCELED with no data intent. Otherwise the
        // list is copied into a new ArrayList and attached as the selected_list extra with
        // RESULT_OK.
        if (!selected.isEmpty()) {
            Intent data = new Intent();
            data.putExtra("selected_list", new ArrayList<User>(selected));
            getActivity().setResult(Activity.RESULT_OK, data);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        getActivity().finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }


    /**
     * Counts the current selection by concrete type, testing Department, then Group, then Contact;
     * an item that is none of the three is not counted. Example: two Contacts and one Group give
     * refreshBottomBar(2, 0, 1).
     */
    final void countSelected() {
        ArrayList<User> list = selectManager.getSelected(true);
        int department_count = 0, group_count = 0, contact_count = 0;//所选部门数目、群组数目和联系人数目
        for (User user : list) {
            if (user instanceof Department) {
                department_count++;
            } else if (user instanceof Group) {
                group_count++;
            } else if (user instanceof Contact) {
                contact_count++;
            }
        }
        refreshBottomBar(contact_count, department_count, group_count);
    }

    /**
     * Fixed selections become the current selection and initial selections go in through
     * setInitialSelected. A limit is applied only when upperLimit is positive, so the default of
     * -1 adds no limit here.
     */
    protected SelectManager<User> createSelectManager
            (ArrayList<User> fixedSelections, ArrayList<User> initialSelections, boolean
                    colleagueOnly, boolean isMultiple, int upperLimit) {
        SelectManager<User> userSelectManager = new SelectManager<User>();
        if (fixedSelections != null) {
            userSelectManager.setSelected(fixedSelections);
        }
        if (initialSelections != null) {
            userSelectManager.setInitialSelected(initialSelections);
        }
        if (upperLimit > 0) {
            userSelectManager.setUpperLimit(upperLimit);
        }
        return userSelectManager;
    }

    /**
     * Created in onCreate from the intent's unmutable and initial lists; the count, bottom-bar and
     * result paths all read it.
     */
    SelectManager<User> selectManager;
    private ArrayList<User> initialSelected;

    /**
     * 更新底部菜单栏
     *
     * @param contact_count    已选联系人数
     * @param department_count 已选部门数
     * @param group_count      已选群组数
     */
    protected void refreshBottomBar(int contact_count, int department_count, int group_count) {
        // choose is true when any type has a count; it drives the summary text, the enabled state
        // of the selected-count item and the Done button.
        boolean choose = contact_count > 0 || department_count > 0 || group_count > 0;
        //设置已选择按钮内容
        StringBuilder details = new StringBuilder(getString(R.string.already_selected));
        details.append(getString(R.string.word_spacing));
        if (contact_count > 0) {
            details.append(String.format(getString(R.string.number_of), contact_count)).append(getString(R.string.word_spacing)).append(getString(R.string.Contacts));
        }
        // With colleagueOnly set, department and group counts are left out of the text, but they
        // still count toward choose and the Done total.
        if (!colleagueOnly) {
            if (department_count > 0) {
                // The 、 separator is added before an entry only when something was already
                // written. For example, 2 contacts and 1 group give number_of, spacing, Contacts,
                // then 、 and number_of_group.
                if (contact_count > 0) {
                    details.append("、");
                }
                details.append(String.format(getString(R.string.number_of_department), department_count));
            }
            if (group_count > 0) {
                //有一个或以上已选联系人/部门(若进来此级方法则必有一个或以上已选群组)
                if (contact_count > 0 || department_count > 0) {
                    details.append("、");
                }
                details.append(String.format(getString(R.string.number_of_group), group_count));
            }
        }
        // The listener is replaced on every refresh. It opens the selected-list screen through
        // EditMemberPresenter with the full current selection.
        bottomHolder.setSelectedCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMemberPresenter.showSelectedList(BaseColleagueSelectActivityV2.this, selectManager.getSelected(true), null, null);
            }
        });
        if (choose) {
            // Uses getSelected(false), not the list counted above. Once its size reaches
            // getUpperLimit(), the reached-limit note is appended; with a limit of 5 and 5
            // selected, the note shows.
            if (selectManager.getSelected(false).size() < selectManager.getUpperLimit()) {
                bottomHolder.setSelectedCountText(details.toString());
            } else {
                bottomHolder.setSelectedCount(details.toString(), "(" + getString(R.string.people_selected_has_reached_to_upper_limit) + ")");
            }
        } else {
            bottomHolder.setSelectedCountText(getString(R.string.please_select_member));
        }
        bottomHolder.setItemEnabled(choose);
        // Done shows the combined count. For example, 2 contacts, 1 department and 0 groups give
        // done followed by (3); with nothing selected the text is plain done and the button is
        // disabled.
        bottomHolder.setDoneText(getString(R.string.done) + (choose ? String.format("(%1$d)", department_count + contact_count + group_count) : ""));
        bottomHolder.setDoneEnabled(choose);
    }

    @Override
    public String getPageName() {
        return BaseColleagueSelectActivityV2.class.toString();
    }

    @Override
    public void finish() {
        // Plays the exit animation after finishing, so subclass cancel buttons that call finish
        // get it too.
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public boolean setupActionBar() {
        // Lets the top fragment on the stack configure the action bar. The manager and the stack
        // are both checked for null because this can run before onCreate has created the stack.
        ActionLayoutManager manager = getActionLayoutManager();
        if (manager != null && fragmentStackManager != null) {
            BaseFragment fragment = fragmentStackManager.getTopFragment();
            if (fragment != null) {
                fragment.setupActionBar(manager);
            }
        }
        return false;
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    public void onDoneClicked() {
        // Called by the Done button and, in single-select mode, by the selection listener as soon
        // as something is chosen.
        finishWithSelection(selectManager.getSelected(true));
    }

    protected boolean isColleagueOnly() {
        return colleagueOnly;
    }

    @Override
    public FragmentStackManager getFragmentStackManager() {
        return fragmentStackManager;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

    public boolean isFilterMe() {
        return filterMe;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is first offered to an EditMemberPresenter whose callback rewrites the
        // selection. Unhandled results go to the superclass, and countSelected runs afterwards in
        // both cases so the bottom bar matches.
        EditMemberPresenter presenter = new EditMemberPresenter(this, new AddMemberContainerInterface() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void onMembersChanged(ArrayList<User> selected, boolean fullReplace) {
                // fullReplace swaps in the returned list. Otherwise, selected items missing from
                // the returned list are removed: current {A,B,C} with returned {A,C} leaves {A,C}.
                // Returned items that were not already selected are not added.
                if (fullReplace) {
                    selectManager.setSelected(selected);
                } else {
                    ArrayList<User> selected_new = selectManager.getSelected(true);
                    for (User u : selectManager.getSelected(false)) {
                        if (!selected.contains(u)) {
                            selected_new.remove(u);
                        }
                    }
                    selectManager.setSelected(selected_new);
                }
            }
        });
        boolean handled = presenter.onActivityResult(requestCode, resultCode, data);
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        countSelected();
    }

    @Override
    public void onBackPressed() {
        // The fragment stack handles the back key first, for example to pop a stacked page. The
        // activity closes with the exit animation only when the stack does not consume the key.
        if (!fragmentStackManager.handleBackPressed()) {
            super.onBackPressed();
            CybezoAnimationUtils.playExitAnimation(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colleague_select_container);
        ViewBinder.bind(this, this);
        // getExtras() is used without a null check, so the starting intent must carry extras. The
        // defaults are colleague_only false, allowMultiple and filterMe true, and upperLimit -1.
        colleagueOnly = getIntent().getExtras().getBoolean("colleague_only", false);
        allowMultiple = getIntent().getExtras().getBoolean("allowMultiple", true);
        filterMe = getIntent().getExtras().getBoolean("filterMe", true);
        upperLimit = getIntent().getExtras().getInt("upperLimit", -1);
        bottomHolder = new BottomSelectedHolder(this, findViewById(R.id.bottom_layout));
        bottomHolder.setDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        // The selected-count item is shown only in multi-select mode.
        bottomHolder.setItemVisible(isAllowMultiple());
        Bundle data = getActivity().getIntent().getExtras();
        ArrayList<User> unmutableList = EditMemberPresenter.getUnmutableList(data);
        initialSelected = EditMemberPresenter.getInitialSelected(data);
        selectManager = createSelectManager(unmutableList, initialSelected, colleagueOnly, allowMultiple, upperLimit);
        // Each change recounts. In single-select mode, a non-empty selection finishes at once with
        // that selection.
        selectManager.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                countSelected();

                if (!isAllowMultiple()) {
                    ArrayList<?> list = selectManager.getSelected(true);
                    if (list != null && list.size() > 0) {
                        onDoneClicked();
                    }
                }
            }
        });
        fragmentStackManager = new FragmentStackManager(this, getSupportFragmentManager());
        fragmentStackManager.setOnPageChangeListener(new OnPageChangeActionBarProcesser(this, this));
        // The stack's view is added before showTabs, which starts the first fragment through
        // getFragmentStackManager.
        pageContent.addView(fragmentStackManager.createView("all_colleague_select"), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // showTabs comes from the subclass; CommentAtSelectActivity must have set its item field
        // before this runs.
        showTabs();
        countSelected();
    }
}
