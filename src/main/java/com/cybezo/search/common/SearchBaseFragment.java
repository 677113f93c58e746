package com.cybezo.search.common;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.common.Blankpage;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.CustomLoadManager;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.zju.R;

/**
 * A page that searches and lists what it found: a search box (when isSearchEnabled), the results,
 * each kind of row shown by a delegate that setupAdapterDelegates adds, more pages of a remote
 * search as the list reaches its end, and an empty view and a load-failed view over the list. A
 * local search lists everything before anything is typed.
 */
public abstract class SearchBaseFragment extends BaseFragment {

    protected BaseSearchCore searchCore;
    private BaseSearchableAdapter<Object> searchAdapter;
    CustomRefreshLayout refreshLayout;
    private View emptyView;
    private View loadFailedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchCore = createSearchCore();
        searchCore.fragment = this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (isSearchEnabled()) {
            final EditText searchBox = (EditText) inflater.inflate(R.layout.search_box, content, false);
            searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    SystemHelper.hideSoftInput(v);
                    String query = v.getText().toString().trim();
                    if (SearchBaseFragment.this instanceof ISearchPageInterface) {
                        ((ISearchPageInterface) SearchBaseFragment.this).search(query);
                    } else {
                        searchCore.startSearch(query);
                    }
                    return true;
                }
            });
            content.addView(searchBox);
        }
        searchAdapter = new BaseSearchableAdapter<>(context);
        setupAdapterDelegates(searchAdapter);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new ListDividerItemDecoration(context));
        list.setAdapter(searchAdapter);
        refreshLayout = new CustomRefreshLayout(context);
        refreshLayout.setEnabled(false);
        refreshLayout.setLoadEnable(false);
        refreshLayout.addView(list);
        refreshLayout.setOnLoadListener(new CustomLoadManager.OnLoadListener() {
            @Override
            public void onLoad() {
                searchCore.loadMore();
            }
        });
        emptyView = Blankpage.createSimpleBlankPage(context, getString(R.string.search_no_result));
        loadFailedView = Blankpage.createSimpleBlankPage(context, getString(R.string.loading_failed_please_retry));
        FrameLayout frame = new FrameLayout(context);
        frame.addView(refreshLayout);
        for (View view : new View[]{emptyView, loadFailedView}) {
            view.setBackgroundResource(R.color.white);
            view.setVisibility(View.GONE);
            frame.addView(view);
        }
        content.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (!isRemoteSearch()) {
            searchCore.startSearch("");
        }
        return content;
    }

    /** Shows the search's rows so far; more are asked for at the list's end while pages remain. */
    void showResults(SimpleSearchResult<Object> data) {
        searchAdapter.setItems(data.getResultList());
        refreshLayout.setLoadEnable(data.pageNumber() < data.pageCount());
        showLoadFailed(false);
    }

    /** The delegates of the kinds of rows that the search finds. */
    protected abstract void setupAdapterDelegates(BaseSearchableAdapter adapter);

    protected abstract BaseSearchCore createSearchCore();

    /** Whether the page has its own search box; a page may give the core its keywords itself. */
    protected boolean isSearchEnabled() {
        return false;
    }

    /** Whether the core searches through requests (doSearch) rather than locally (search). */
    protected boolean isRemoteSearch() {
        return true;
    }

    public BaseSearchableAdapter getSearchAdapter() {
        return searchAdapter;
    }

    public BaseSearchCore getSearchCore() {
        return searchCore;
    }

    protected void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showLoadFailed(boolean show) {
        loadFailedView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
