package com.cybezo.framework.tab;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabHost;

/**
 * The tabs of a page: the tab bar of its layout (a FragmentTabHost with the id android:id/tabhost)
 * shows the current tab's fragment in a container of the page. The tab change listener hears the
 * first tab too.
 */
public class TabHelper {

    private final FragmentActivity activity;
    private TabHost.OnTabChangeListener listener;

    public TabHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void setup(FragmentManager fragmentManager, int containerId, TabInfo... tabs) {
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        tabHost.setup(activity, fragmentManager, containerId);
        tabHost.setOnTabChangedListener(listener);
        for (TabInfo tab : tabs) {
            tabHost.addTab(tabHost.newTabSpec(tab.tag).setIndicator(tab.title), tab.fragmentClass, tab.args);
        }
        // the first tab is current; a tab host that did not make it so on adding (Robolectric's) tells the listener here
        tabHost.setCurrentTab(0);
    }
}
