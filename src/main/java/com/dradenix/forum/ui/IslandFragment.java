/*
 * Shows a paged grid of topic squares loaded with GetIslandListRequest, replacing the list on
 * refresh and appending pages as the user scrolls to the end. onCreateView inflates the layout,
 * wires the scroll, footer and item clicks, and then loads the first page. Pages are chained
 * through the server's page_cursor, while the loading and noMoreData2 flags hold back overlapping
 * or pointless requests. refreshList stores the pull-to-refresh listener, which is ended with
 * onEnd(7). Tapping a square logs an event and opens TopicSquareActivity with its id.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dradenix.GridViewWithHeaderAndFooter;
import com.dradenix.forum.R;
import com.dradenix.http.mqn.GetIslandListRequest;
import com.dradenix.http.mqn.entity.AllTopic;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IslandFragment extends PostListFragment implements AdapterView.OnItemClickListener {
    private ArrayList<AllTopic.SingleTopic> topics = new ArrayList();
    private LinearLayout loadMoreView;
    private IslandAdapter adapter;
    private boolean noMoreData2;
    private int page2;
    private String pageCursor;
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_island, null);
        initView(view);
        initEvent();
        initData();
        return view;
    }

    @Override
    public boolean isTop() {
        // True only when the grid is fully scrolled up: the first visible position is 0 and that
        // child's top edge is not above the grid. A missing grid or a grid with no child counts as
        // not at the top.
        if (mGridView == null) return false;
        View child = mGridView.getChildAt(0);
        return mGridView.getFirstVisiblePosition() == 0 && child != null
                && child.getTop() >= 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void initData() {
        loadTopicList(true);
    }

    protected void initEvent() {
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount != 0) {
                    // Once the last visible item reaches the end of the grid, the next page is
                    // requested, unless a request is in flight or the last page was short.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        if (loading || noMoreData2) {
                            return;
                        } else {
                            loadTopicList(false);
                        }
                    }
                }
            }
        });

        loadMoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the footer reloads from the first page rather than fetching the next
                // one.
                loadTopicList(true);
            }
        });
        mGridView.setOnItemClickListener(this);
    }

    protected void initView(View mView) {

        loadMoreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bottom_loading_more, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreView.setLayoutParams(params);
        loadMoreView.setVisibility(View.VISIBLE);
        mGridView = (GridViewWithHeaderAndFooter) mView.findViewById(R.id.gv_topic_square_list);
        mGridView.addFooterView(loadMoreView);
        adapter = new IslandAdapter(getActivity(), topics);
        mGridView.setAdapter(adapter);
    }

    private void loadTopicList(final boolean refresh) {

        MJLogger.d("ljf", "loadTopicList: ");
        // Set before the request and cleared in both callbacks, which keeps the scroll listener
        // from starting a second request meanwhile. On failure with the fragment detached, the
        // flag stays set.
        loading = true;
        int actionType = 1;
        // A refresh restarts at page 1 with an empty cursor and action type 0; loading more keeps
        // the current cursor and sends action type 1.
        if (refresh) {
            page2 = 1;
            pageCursor = "";
            actionType = 0;
        }
        JSONObject obj = null;
        try {
            int i = page2;
            if (page2 >= 3) {
                i = 3;
            }
            obj = new JSONObject();
            // page number reported, capped at 3
            obj.put("property1", i);

        } catch (JSONException e) {
            MJLogger.e("IslandFragment", e);
        }

        if (null != obj) {
            // Sent on every load, whether refresh or load-more, under source "6".
            EventManager.getInstance().notifEvent(EVENT_TAG.REFRESH_SLIDE, "6", obj);
        }

        new GetIslandListRequest(actionType, pageCursor).execute(new MJHttpCallback<AllTopic>() {

            @Override
            protected void onFailed(MJException e) {
                // On failure, the refresh listener is ended before the detach check, so the
                // pull-to-refresh indicator ends even if the fragment has gone.
                if (refresh && null != mRefreshListener) {
                    mRefreshListener.onEnd(7);
                }
                if (getActivity() == null) return;
                loading = false;
            }

            @Override
            public void onSuccess(AllTopic topicList) {
                if (getActivity() == null) return;
                loading = false;
                if (refresh) {
                    noMoreData2 = false;
                    loadMoreView.setVisibility(View.VISIBLE);
                }
                if (topicList != null) {
                    // The cursor from this response addresses the next page.
                    pageCursor = topicList.page_cursor;
                    // A null or empty list leaves the shown data untouched; otherwise setData gets
                    // the refresh flag along with the new items.
                    if (topicList.list != null && topicList.list.size() != 0) {
                        adapter.setData(topicList.list, refresh);
                    }

                    // A page with fewer than 20 items is treated as the last: scroll loading stops
                    // and the footer hides. Example: 20 items keep the footer and advance page2 to
                    // the next page, while 12 items set noMoreData2. A null response changes
                    // neither.
                    if (topicList.list == null || topicList.list.size() < 20) {
                        noMoreData2 = true;
                        loadMoreView.setVisibility(View.GONE);
                    } else {

                        loadMoreView.setVisibility(View.VISIBLE);
                        page2++;
                    }
                }
                // On success, onEnd runs after the data is applied; a detached fragment has
                // already returned above and skips it.
                if (refresh && null != mRefreshListener) {
                    mRefreshListener.onEnd(7);
                }
            }
        });
    }

    @Override
    protected void refreshList(OnRefreshListener listener) {
        mRefreshListener = listener;
        loadTopicList(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions past the end of the topic list, such as the footer, are ignored.
        if (position > topics.size() - 1) {
            return;
        }
        long topic_square_id = topics.get(position).id;
        EventManager.getInstance().notifEvent(EVENT_TAG.C_THEMELIST_CLICK, String.valueOf(topic_square_id));
        Intent intent = new Intent(getActivity(), TopicSquareActivity.class);
        intent.putExtra("square_id", topic_square_id);
        getActivity().startActivity(intent);
    }
}
