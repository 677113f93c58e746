/*
 * Builds one equal-width title for each page of a ViewPager's adapter. It keeps the titles'
 * selected state in step with the pager's current page, both when a title is tapped and when the
 * pager is swiped.
 */
package com.cybezo.framework.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.zju.R;

/**
 * A row of tab titles over a ViewPager: a tapped title shows its page, and the shown page's title
 * is the selected one.
 */
public class TabPageIndicator extends LinearLayout {

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One title for each page of the pager's adapter. */
    public void setViewPager(final ViewPager viewPager) {
        // Clears the titles of an earlier call so that a repeated call does not append a second
        // row.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // The adapter must already be set on the pager. Titles are built from its count at this
        // moment, so pages added later get no title until this runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the title of the page shown now, because the listener only hears later changes;
        // for example, a pager already on page 2 selects the third title.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getTabCount() {
        return getChildCount();
    }
}
