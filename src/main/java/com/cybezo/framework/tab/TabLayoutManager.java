package com.cybezo.framework.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's tabs: a strip with each tab's title, a bar that shows while the tab in view refreshes,
 * and the tab in view below them. A tab is a fragment that implements {@link TabPageInterface};
 * tapping a title shows its tab and hides the others.
 */
public class TabLayoutManager {

    private final FragmentManager fragmentManager;
    private final LinearLayout layout;
    private final LinearLayout titles;
    private final ProgressBar refreshBar;
    private final FrameLayout container;
    private final List<Fragment> tabs = new ArrayList<>();

    public TabLayoutManager(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
        titles = new LinearLayout(activity);
        refreshBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        refreshBar.setIndeterminate(true);
        refreshBar.setVisibility(View.GONE);
        container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        container.setTag(this);
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titles);
        layout.addView(refreshBar);
        layout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** The layout to put on the page before tabs are added. */
    public View getLayout() {
        return layout;
    }

    /** Adds a tab; the first one added is in view. */
    public void addTab(final Fragment tab) {
        TextView title = new TextView(layout.getContext());
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment other : tabs) {
                    transaction.hide(other);
                }
                transaction.show(tab).commit();
            }
        });
        titles.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(container.getId(), tab);
        if (!tabs.isEmpty()) {
            transaction.hide(tab);
        }
        tabs.add(tab);
        transaction.commitNow();
    }

    /** Whether the tab is the one in view on its page. */
    public static boolean isCurrentTab(Fragment tab) {
        return tab.isAdded() && !tab.isHidden();
    }

    /**
     * Shows the tab's title as it now stands and, when the tab is in view, whether it refreshes.
     * A tab whose view is not in a tab layout changes nothing.
     */
    public static void setRefreshing(TabPageInterface tab, boolean refreshing) {
        View view = ((Fragment) tab).getView();
        Object manager = view != null && view.getParent() instanceof View ? ((View) view.getParent()).getTag() : null;
        if (manager instanceof TabLayoutManager) {
            TabLayoutManager tabLayout = (TabLayoutManager) manager;
            ((TextView) tabLayout.titles.getChildAt(tabLayout.tabs.indexOf(tab))).setText(tab.getTitle());
            if (isCurrentTab((Fragment) tab)) {
                tabLayout.refreshBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
            }
        }
    }
}
