/*
 * Base for search result fragments: it inflates a status layout over a vertical RecyclerView,
 * fills the list with the adapter each subclass supplies, and records searched keys in the shared
 * history. Subclasses run the actual search in doSearch and choose the starting tip view in
 * showTipView. They may also set up the list further in initRecyclerView, which runs after the
 * adapter is attached.
 */
package com.dradenix.newliveview.search.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.search.controller.SearchHistoryController;

public abstract class BaseSearchFragment extends BaseFragment {

    protected boolean isRefreshing = false;
    protected boolean isEmpty;
    protected String mKey;
    private RecyclerView recyclerView;
    private SearchHistoryController historyController;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mStatusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.v_status);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter());
        // Retry reruns the search with the key the host currently holds. The host is cast to
        // SearchActivity, so the fragment must live in that activity.
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity activity = (SearchActivity) getActivity();
                String key = activity.getSearchKey();
                doSearch(key);
            }
        });
        showTipView();
        initRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so saveSearchKey works once onCreate has run.
        historyController = new SearchHistoryController();
    }

    /**
     * Overrides the base hook with no work, so this class loads nothing on its own; results come
     * through doSearch.
     */
    @Override
    protected void loadDataFirst() {
    }

    abstract void doSearch(String key);

    protected abstract void showTipView();

    public abstract AbsRecyclerAdapter getAdapter();

    protected void initRecyclerView(RecyclerView recyclerView){}

    protected void saveSearchKey(String key) {
        historyController.saveHistory(key);
    }

    public void setEmpty(boolean empty) {
        this.isEmpty = empty;
    }

    /**
     * Replaces the list area with the no-results icon and messages inside the status layout.
     */
    protected void showEmptyView() {
        mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_search,
                R.string.very_pity,
                R.string.search_results_not_found);
    }

}
