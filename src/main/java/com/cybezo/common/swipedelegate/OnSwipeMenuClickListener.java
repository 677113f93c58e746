package com.cybezo.common.swipedelegate;

import android.view.View;

/**
 * A tap on a button of a row's swipe menu: the button's label and the row's item.
 */
public interface OnSwipeMenuClickListener<T> {

    void onMenuClick(View v, String label, T item, int position);
}
