package com.cybezo.search.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.BaseFragment;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.search.BaseSearchableAdapter;

/**
 * A search page: a list of the results of its search core. A local search lists everything
 * before anything is typed.
 */
public abstract class SearchBaseFragment extends BaseFragment {

    protected BaseSearchCore searchCore;
    private BaseSearchableAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchCore = createSearchCore();
        searchCore.page = this;
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseSearchableAdapter<Object>(getContext());
        registerDelegates(adapter);
        list.setAdapter(adapter);
        if (!isRemoteSearch()) {
            searchCore.startSearch("");
        }
        return list;
    }

    /** Adds the delegates of the result rows. */
    protected abstract void registerDelegates(BaseSearchableAdapter adapter);

    /** Whether the search asks the server; a local one lists everything at once. */
    protected boolean isRemoteSearch() {
        return true;
    }

    protected abstract BaseSearchCore createSearchCore();

    void showResult(ISearchResult result) {
        adapter.setDataList(result.getItems());
    }
}
