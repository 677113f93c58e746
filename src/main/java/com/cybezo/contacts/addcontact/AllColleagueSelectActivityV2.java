/*
 * Concrete colleague picker built on BaseColleagueSelectActivityV2. The base onCreate calls
 * showTabs, which here opens SelectedCalleagueTabLayout with the colleague-only,
 * department-visibility, multi-select and filter-me flags. showContactSearch lays a
 * ContactSearchTabFragment over the whole content area and passes the same multi-select, filter-me
 * and upper-limit settings, so picks made in search follow the same rules. setupActionBar installs
 * a cancel button and title, then hands off to the base so the top stacked fragment can adjust the
 * bar.
 */
package com.cybezo.contacts.addcontact;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.SelectedCalleagueTabLayout;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;
import com.cybezo.zju.R;

public class AllColleagueSelectActivityV2 extends BaseColleagueSelectActivityV2 implements IColleagueSearchManageView {

    @Override
    public void showContactSearch(ContactType type) {
        Bundle arg = new Bundle();
        ContactSearchParams params = ContactSearchParams.buildByType(type).setSelectable(true);
        arg.putSerializable("ContactType", params);
        arg.putBoolean("allowMultiple", isAllowMultiple());
        arg.putBoolean("filterMe", isFilterMe());
        arg.putInt("upperLimit", upperLimit);
        FragmentManager fm = getSupportFragmentManager();
        // Enter uses slide_bottom_in and pop-exit uses slide_bottom_out, while anim_activity_hold
        // keeps the page underneath still. The fragment is tagged "colleague_search" and added to
        // the back stack, so the back key pops the search layer and returns to the tabs.
        fm.beginTransaction().setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold, R.anim.anim_activity_hold
                , R.anim.slide_bottom_out)
                .add(android.R.id.content, new ContactSearchTabFragment().withArguments(arg), "colleague_search").addToBackStack(null)
                .commit();
    }

    @Override
    public String getPageName() {
        return AllColleagueSelectActivityV2.class.toString();
    }

    @Override
    public void showTabs() {
        // Department visibility is read from the app-wide cache each time the tabs are shown, not
        // from intent extras.
        boolean showDepartment = AppDataCache.getInstance().isDepartmentVisible();
        FragmentIntent intent = new FragmentIntent(SelectedCalleagueTabLayout.class).bundle(SelectedCalleagueTabLayout.createArgs(isColleagueOnly(), showDepartment, isAllowMultiple(), isFilterMe())).mode(FragmentIntent.MODE_CLEAR_STACK);
        getFragmentStackManager().startFragment(intent);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .backText(getString(R.string.cancel))
                .backListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel goes through the base finish override, which also plays the exit
                        // animation; no result is set here.
                        finish();
                    }
                })
                .title(getString(R.string.add_member))
                .build());
        return super.setupActionBar();
    }
}
