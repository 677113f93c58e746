/*
 * Picker for choosing members tied to a BaseItem, built on the base selection flow. It reads the
 * item extra before the base onCreate runs, because showTabs, called from that onCreate, passes
 * the item to SelectedCalleagueTabLayout.createItemArgs. Search is scoped with the item's id. The
 * bottom bar uses the collab_memeber and please_select_collaber strings and has no upper-limit
 * note.
 */
package com.cybezo.contacts.addcontact;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.SelectedCalleagueTabLayout;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.model.item.BaseItem;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;
import com.cybezo.zju.R;

public class CommentAtSelectActivity extends BaseColleagueSelectActivityV2 implements IColleagueSearchManageView {

    /**
     * Read from the item extra before super.onCreate; its id scopes the contact search.
     */
    private BaseItem item;

    @Override
    protected void refreshBottomBar(int contact_count, int department_count, int group_count) {
        boolean choose = (contact_count > 0 || department_count > 0 || group_count > 0);
        //设置已选择按钮内容
        StringBuilder details = new StringBuilder(getString(R.string.already_selected));
        if (contact_count > 0) {
            details.append(String.format(getString(R.string.number_of), contact_count)).append(getString(R.string.collab_memeber));
        }
        if (!isColleagueOnly()) {
            if (department_count > 0) {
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
        bottomHolder.setSelectedCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMemberPresenter.showSelectedList(CommentAtSelectActivity.this, getSelectManager().getSelected(true), null, getString(R.string.empty_collaber_1));
            }
        });
        if (choose) {
            bottomHolder.setSelectedCountText(details.toString());
        } else {
            bottomHolder.setSelectedCountText(getString(R.string.please_select_collaber));
        }
        bottomHolder.setItemEnabled(choose);
        bottomHolder.setDoneText(getString(R.string.done) + (choose ? String.format("(%1$d)", department_count + contact_count + group_count) : ""));
        bottomHolder.setDoneEnabled(choose);
    }

    @Override
    public void showContactSearch(ContactType type) {
        Bundle arg = new Bundle();
        // Unlike AllColleagueSelectActivityV2, this passes no allowMultiple, filterMe or
        // upperLimit arguments and no fragment tag. Results are limited by setFileId(item.id), so
        // item must be non-null here.
        ContactSearchParams params = ContactSearchParams.buildByType(type)
                .setSelectable(true)
                .setFileId(item.id)
                .setSearchHintText(getString(R.string.search_collab_memeber));
        arg.putSerializable("ContactType", params);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold, R.anim.anim_activity_hold
                , R.anim.slide_bottom_out)
                .add(android.R.id.content, new ContactSearchTabFragment().withArguments(arg))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public String getPageName() {
        // Returns the simple class name, unlike the base, which uses the class's toString form.
        return CommentAtSelectActivity.class.getSimpleName();
    }

    @Override
    public void showTabs() {
        boolean showDepartment = AppDataCache.getInstance().isDepartmentVisible();
        // createItemArgs carries the item along with the same flags the plain tab layout gets.
        FragmentIntent intent = new FragmentIntent(SelectedCalleagueTabLayout.class).bundle(SelectedCalleagueTabLayout.createItemArgs(item, isColleagueOnly(), showDepartment, isAllowMultiple(), isFilterMe())).mode(FragmentIntent.MODE_CLEAR_STACK);
        getFragmentStackManager().startFragment(intent);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .backText(getString(R.string.cancel))
                .backListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel goes through the base finish override, which plays the exit
                        // animation.
                        finish();
                    }
                })
                .title(getString(R.string.choose_collaber))
                .build());
        return super.setupActionBar();
    }

    @Override
    public void onBackPressed() {
        // Defers to the base, which offers the back key to the fragment stack first.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, whose call to showTabs uses item in createItemArgs.
        item = (BaseItem) getIntent().getSerializableExtra("item");
        super.onCreate(savedInstanceState);
    }
}
