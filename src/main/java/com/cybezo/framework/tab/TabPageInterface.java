package com.cybezo.framework.tab;

/**
 * A tab of a {@link TabLayoutManager}: a fragment with a title that shows while it refreshes.
 */
public interface TabPageInterface {

    CharSequence getTitle();

    void setRefreshing(boolean isRefreshing);
}
