/*
 * Shows paged search results for the activity's query inside a status layout. startSearch resets
 * paging and bumps a generation counter, then loadSearchResults fetches 20 items at a time using a
 * server cursor. Scrolling to the bottom while more results remain fetches the next page.
 * Responses from an older search are dropped by comparing the generation each request captured
 * with the current one. The loading flag keeps one request in flight at a time, and the first page
 * with results saves the keyword to the history.
 */
package com.dradenix.mjweather.feed.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.http.fdsapi.SearchFeedRequest;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.http.fdsapi.entity.FeedListResult;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.search.adapter.FeedSearchListAdapter;
import com.dradenix.mjweather.feed.search.utils.SearchHistoryController;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;

public class FeedSearchFragment extends MJFragment {

    // 搜索的类型
    private int searchType;

    // 搜索关键词
    private String keyword;

    private RecyclerView recyclerView;

    // 当前页数码
    private int pageNumber = 1;

    // 列表是否正在加载
    private boolean loading = false;

    // 当前列表搜索有更多
    private boolean hasMore = true;

    private FeedSearchListAdapter adapter;
    private MJMultipleStatusLayout statusLayout;

    // 当前维护的数组
    private ArrayList<FeedItem> feedItems = new ArrayList<>();

    // 历史搜索记录保存
    private SearchHistoryController historyController;

    // 分页游标
    private String pageCursor;

    // 当前搜索的序号，用于忽略旧搜索的返回
    private int searchGeneration = 0;

    // 事件监听
    private void initEvent() {
        // Before any search, the layout shows a prompt instead of an empty list.
        statusLayout.showStatusView(
                R.drawable.view_icon_empty_no_search,
                "搜索你想要查看的资讯",
                "");
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts again from page one with the last query and throws away the items
                // already loaded.
                startSearch(searchType, keyword);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 停止或惯性滑动到底部时加载更多
                boolean isSlidingToLast = recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
                // extent plus offset reaching the range means the viewport has hit the end, for
                // example 800 + 1200 >= 2000. Checking SETTLING as well starts the load while a
                // fling is still running.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING)
                        && isSlidingToLast) {
                    // hasMore changes only on a successful response, and the loading flag blocks
                    // repeat calls while a page is in flight.
                    if (hasMore) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_SEARESULT_CONTENT_LD);
                        loadSearchResults(searchType, keyword);
                    }
                }
            }
        });
    }

    private void initView(View view) {
        statusLayout = view.findViewById(R.id.v_status);
        recyclerView = view.findViewById(R.id.rv);
        adapter = new FeedSearchListAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void loadSearchResults(final int type, final String word) {
        // Drops any call made while a request is pending, such as repeated scroll events at the
        // bottom.
        if (loading) {
            return;
        }
        loading = true;
        // Offline, the first page shows a full error view and later pages mark the footer;
        // pageNumber is not advanced, so the next attempt asks for the same page.
        if (!DeviceTool.isConnected()) {
            loading = false;
            if (pageNumber == 1) {
                statusLayout.showErrorView(AppDelegate.getAppContext().getString(R.string.no_network));
            } else {
                adapter.refreshFooterStatus(5);
            }
            return;
        }

        if (pageNumber == 1) {
            statusLayout.showLoadingView();
        } else {
            adapter.refreshFooterStatus(1);
        }
        // Advanced before the request, so inside the callbacks a value of 2 means the response is
        // for the first page and anything above 2 means a later page.
        pageNumber ++;
        // Captured so the callbacks can tell whether startSearch has run again since this request
        // was sent.
        final int generation = searchGeneration;
        // The cursor, which is empty for a new search, asks for the next 20 items after the
        // previous page.
        SearchFeedRequest request = new SearchFeedRequest(type, word, pageCursor, 20);
        request.execute(new MJHttpCallback<FeedListResult>() {
            @Override
            protected void onSuccess(FeedListResult result) {
                // A stale response leaves loading alone, because startSearch has already reset it
                // for the newer search.
                if (generation != searchGeneration) {
                    return;
                }
                loading = false;
                statusLayout.showContentView();
                // A null result keeps the previous hasMore and cursor.
                if (result != null) {
                    hasMore = result.is_more == 1;
                    pageCursor = result.page_cursor;
                }
                if (hasMore) {
                    adapter.refreshFooterStatus(3);
                } else {
                    adapter.refreshFooterStatus(4);
                }
                if (result != null && result.feed_list != null) {
                    // Only the first page that has results records the keyword, so paging further
                    // does not save it again.
                    if (pageNumber == 2) {
                        historyController.saveHistory(word);
                    }
                    // Each page is appended to the one list, which is then handed to the adapter
                    // again.
                    feedItems.addAll(result.feed_list);
                    adapter.setData(feedItems);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page shows a not-found view, while an empty later page leaves
                    // the list as it was.
                    if (pageNumber == 2) {
                        statusLayout.showStatusView(R.drawable.view_icon_empty_no_search,
                                R.string.very_pity,
                                R.string.search_feed_results_not_found);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (generation != searchGeneration) {
                    return;
                }
                loading = false;
                if (DeviceTool.isConnected()) {
                    // A value of 2 or less means the first page failed and gets a full error view;
                    // later failures only mark the footer, and the unchanged cursor makes the next
                    // attempt ask for the same items.
                    if (pageNumber <= 2) {
                        statusLayout.showErrorView();
                    } else {
                        adapter.refreshFooterStatus(2);
                    }
                } else {
                    if (pageNumber <= 2) {
                        statusLayout.showErrorView(AppDelegate.getAppContext().getString(R.string.no_network));
                    } else {
                        adapter.refreshFooterStatus(5);
                    }
                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                // Only clears loading, so the status view and footer keep their current state,
                // which for a first page is the loading view.
                super.onResponseCheckFail(result);
                if (generation != searchGeneration) {
                    return;
                }
                loading = false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row so that it lays out again for the new configuration.
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        historyController = new SearchHistoryController();
        initView(view);
        // initEvent uses statusLayout and recyclerView, so it has to run after initView.
        initEvent();
        return view;
    }


    // 开始新的搜索
    public void startSearch(int searchType, String keyword) {
        this.searchType = searchType;
        this.keyword = keyword;

        adapter.setSearchWords(keyword);

        // Paging is reset so that the next request is a first page with an empty cursor.
        pageNumber = 1;
        pageCursor = "";
        // Bumping the generation makes any pending callback from the previous search ignore its
        // result.
        searchGeneration++;
        // Cleared so that a request still pending for the old search does not block the new one.
        loading = false;
        if (adapter != null) {
            // The old items are cleared before loading, so earlier results never mix with the new
            // ones.
            feedItems.clear();
            adapter.notifyDataSetChanged();
            loadSearchResults(searchType, keyword);
        }
    }
}
