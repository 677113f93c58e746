package com.cybezo.framework.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.BaseFragment;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of tabs: a title row over a pager of fragments. Subclasses add their tabs in loadData,
 * then set the pager up through the tabs adapter.
 */
public abstract class BaseTabLayoutFragment extends BaseFragment {

    private TabPageIndicator tabPageIndicator;
    private ViewPager viewPager;
    private final TabsAdapter tabsAdapter = new TabsAdapter();

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return createPageView(inflater, savedInstanceState);
    }

    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout_page, null);
        tabPageIndicator = view.findViewById(R.id.tab_indicator);
        viewPager = view.findViewById(R.id.tab_pager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /** Adds a tab; it shows once the tabs adapter is set up. */
    public void addFragment(String title, String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
        tabsAdapter.tabs.add(new Tab(title, fragmentClass, args));
    }

    public TabPageIndicator getTabPageIndicator() {
        return tabPageIndicator;
    }

    public TabsAdapter getTabsAdapter() {
        return tabsAdapter;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Adds the page's tabs. */
    protected abstract void loadData();

    /** Loads the tabs; called when the page's view is made. */
    protected void refresh() {
        loadData();
    }

    private static class Tab {
        final String title;
        final Class<? extends Fragment> fragmentClass;
        final Bundle args;

        Tab(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    /** The added tabs, shown in a pager and the title row. */
    public class TabsAdapter {
        final List<Tab> tabs = new ArrayList<>();

        public void setup(FragmentManager fragmentManager, ViewPager pager) {
            pager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    Tab tab = tabs.get(position);
                    return Fragment.instantiate(getContext(), tab.fragmentClass.getName(), tab.args == null ? null : new Bundle(tab.args));
                }

                @Override
                public int getCount() {
                    return tabs.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return tabs.get(position).title;
                }
            });
            tabPageIndicator.setViewPager(pager);
        }
    }
}
