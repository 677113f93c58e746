/*
 * Robolectric tests for how CustomRefreshLayout loads more rows under a RecyclerView with 30 fixed
 * rows. Each test wraps the list with listIn, sets countLoads and attaches the layout. It then
 * idles the main looper so the list is laid out before any scroll.
 */
package com.cybezo.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomRefreshLayoutTest {

    /**
     * Incremented by countLoads. JUnit makes a new instance for each test method, so each count
     * starts at 0.
     */
    private int loads;
    private final CustomLoadManager.OnLoadListener countLoads = new CustomLoadManager.OnLoadListener() {
        @Override
        public void onLoad() {
            loads++;
        }
    };

    private RecyclerView listIn(CustomRefreshLayout layout, Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // At 100 px per row, the 30 rows give 3000 px of content to scroll through.
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        layout.addView(list);
        return list;
    }

    @Test
    public void scrollingToTheEndShowsTheLoadingRowUntilTheLoadFinishes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomRefreshLayout layout = new CustomRefreshLayout(activity);
        RecyclerView list = listIn(layout, activity);
        layout.setOnLoadListener(countLoads);
        activity.setContentView(layout);
        ShadowLooper.idleMainLooper();

        // A 100000 px scroll overshoots the content, so the list stops at its last row.
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, loads);
        // 31 is the 30 data rows plus a loading row of view type 100 at position 30.
        assertEquals(31, list.getAdapter().getItemCount());
        assertEquals(100, list.getAdapter().getItemViewType(30));

        // Scrolling on while the load is still pending must not fire a second load.
        list.scrollBy(0, 100);
        assertEquals(1, loads);
        layout.finishLoad();
        // finishLoad drops the loading row, and row 29 is still bound and shown.
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("row 29", ((TextView) list.findViewHolderForAdapterPosition(29).itemView).getText().toString());
    }

    @Test
    public void noLoadWhenDisabledOrRefreshing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomRefreshLayout layout = new CustomRefreshLayout(activity);
        RecyclerView list = listIn(layout, activity);
        layout.setOnLoadListener(countLoads);
        // Loading is disabled before the layout is attached, so the first scroll to the end fires
        // nothing.
        layout.setLoadEnable(false);
        activity.setContentView(layout);
        ShadowLooper.idleMainLooper();
        list.scrollBy(0, 100000);
        layout.setLoadEnable(true);
        // Loading is enabled again but a refresh is running. Leaving the end and coming back to it
        // must still fire no load.
        layout.setRefreshing(true);
        list.scrollBy(0, -500);
        list.scrollBy(0, 500);
        assertEquals(0, loads);
        assertEquals(30, list.getAdapter().getItemCount());
    }
}
