package com.cybezo.framework.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A tab of a page: its title, its tag and the fragment (with its arguments) it shows.
 */
public class TabInfo {

    final String title;
    final String tag;
    final Class<? extends Fragment> fragmentClass;
    final Bundle args;

    public TabInfo(String title, String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
