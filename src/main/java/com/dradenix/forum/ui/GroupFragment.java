/*
 * Pull-to-refresh grid that lists boards followed by recommended topic squares, and pages in more
 * topics as the user scrolls. loadData clears the list and sends two requests at once: the board
 * callback inserts at the front and the topic callback appends. The topicLoaded and coterieLoaded
 * flags hold back grid updates and the end of the refresh until both requests have answered, and
 * topicRequestId makes responses to older topic requests be ignored. Tapping an item opens a topic
 * square, a board's topic list or the city topic screen, depending on which ids it carries.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dradenix.base.MJFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.CoterieListRequest;
import com.dradenix.http.mqn.GroupListRequest;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.http.mqn.entity.CoterieList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;

public class GroupFragment extends MJFragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private PullToFreshContainer refreshContainer;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Passed to GroupAdapter in initView. It holds boards first, then topic squares, in the order
     * the callbacks insert them.
     */
    public ArrayList<Coterie> mCoterieList = new ArrayList<Coterie>();
    private GroupAdapter adapter;
    private LinearLayout loadingView;
    /**
     * True while a topic page request is pending. The scroll listener checks it so that only one
     * load-more runs at a time.
     */
    private boolean loadingTopics;
    /**
     * 0 for the first page after a refresh and 1 for every later page; later pages move forward
     * through cursor.
     */
    private int pageNumber;
    private String cursor;
    private boolean topicLoaded;
    private boolean coterieLoaded;
    private boolean noMoreData;
    /**
     * Incremented for each topic request. A callback whose captured id no longer matches returns
     * at once.
     */
    private int topicRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_group, null);
        // The order matters: initEvent uses the views found in initView, and initData starts the
        // refresh that the listener from initEvent handles.
        initView(view);
        initEvent();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void initView(View parentView) {
        refreshContainer = parentView.findViewById(R.id.pulltofresh);
        gridView = parentView.findViewById(R.id.list);

        adapter = new GroupAdapter(getActivity(), mCoterieList);
        loadingView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.loading_view, null);
        loadingView.setVisibility(View.GONE);

        gridView.setAdapter(adapter);

        statusLayout = parentView.findViewById(R.id.status_layout);
    }

    protected void initEvent() {

        gridView.setOnItemClickListener(this);
        refreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                loadData();
            }

            @Override
            public void onRefreshComplete() {
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load-more fires when the last visible cell reaches the end of the grid. It needs
                // some data present, no topic load running, and no earlier report of the last
                // page.
                if (mCoterieList.size() > 0) {
                    if (totalItemCount != 0 &&
                            firstVisibleItem + visibleItemCount >= totalItemCount) {
                        if (!loadingTopics && !noMoreData) {
                            loadTopicList(false);
                        }
                    }
                }
            }
        });

        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

    }

    private void loadData() {
        // When offline with items already shown, the items are kept, a toast appears and the
        // refresh ends. When offline with nothing shown, the no-network view appears.
        if (!DeviceTool.isConnected()) {
            if (adapter.getCount() > 0) {
                ToastTool.showToast(R.string.no_network);
                refreshContainer.onComplete();
                MJLogger.i("devuser", "mLoadInfoSuccess:  don't reload");
            } else {
                statusLayout.showNoNetworkView();
            }
            return;
        }
        // Both flags are reset and the list is emptied before the two requests go out, so the
        // callbacks can tell when both have answered.
        topicLoaded = false;
        coterieLoaded = false;
        mCoterieList.clear();
        adapter.notifyDataSetChanged();
        loadCoterieList();
        loadTopicList(true);
    }

    /**
     * 加载话题列表
     *
     * @param isRefresh 是否是下拉刷新
     */
    private void loadTopicList(final boolean isRefresh) {
        loadingTopics = true;
        final int requestId = ++topicRequestId;
        // A refresh restarts from page 0 with an empty cursor and clears noMoreData. A load-more
        // keeps the cursor from the last response.
        if (isRefresh) {
            pageNumber = 0;
            cursor = "";
            noMoreData = false;
        } else {
            pageNumber = 1;
        }
        new GroupListRequest(pageNumber, 20, cursor).execute(new MJHttpCallback<CoterieList>() {
            @Override
            public void onSuccess(CoterieList result) {
                // A response to a superseded request is dropped, so its items are not mixed into
                // the new list; for example, a load-more overtaken by a pull-to-refresh.
                if (requestId != topicRequestId) {
                    return;
                }
                statusLayout.hideStatusView();
                topicLoaded = true;
                loadingTopics = false;
                // The refresh is finished here only if the boards have already answered; otherwise
                // the board callback finishes it.
                if (isRefresh && topicLoaded && coterieLoaded) {
                    refreshContainer.onComplete();
                    adapter.notifyDataSetChanged();
                    noMoreData = false;
                    loadingView.setVisibility(View.VISIBLE);
                }

                if (result != null) {
                    cursor = result.page_cursor;
                    if (result.list != null && result.list.size() != 0) {
                        mCoterieList.addAll(result.list);
                        if (topicLoaded && coterieLoaded) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The page size is 20, so a short or missing list means the last page.
                    // noMoreData then stops further load-more and the footer is hidden.
                    if (result.list == null || result.list.size() < 20) {
                        noMoreData = true;
                        loadingView.setVisibility(View.GONE);
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (requestId != topicRequestId) {
                    return;
                }
                // A failed page still counts as answered, so a refresh can complete without it.
                // Because loadingTopics is cleared, the next scroll to the end tries the load-more
                // again.
                topicLoaded = true;
                loadingTopics = false;
                if (isRefresh && topicLoaded && coterieLoaded) {
                    refreshContainer.onComplete();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 版块列表
     */
    private void loadCoterieList() {
        new CoterieListRequest(ForumUtil.getForumId()).execute(new MJHttpCallback<CoterieList>() {
            @Override
            public void onSuccess(CoterieList coterieList) {
                statusLayout.hideStatusView();
                coterieLoaded = true;
                if (coterieList != null && coterieList.list != null) {
                    // Boards go in at index 0, so they come before any topic squares already
                    // appended, whichever request answered first.
                    mCoterieList.addAll(0, coterieList.list);
                }
                if (mCoterieList != null) {
                    for (int i = 0; i < mCoterieList.size(); i++) {
                        // Drops entries that have neither id nor forum_id. i steps back after each
                        // removal so the element shifted into slot i is checked too; two such
                        // entries at 0 and 1 are both removed.
                        if (TextUtils.isEmpty(mCoterieList.get(i).id) && TextUtils.isEmpty(mCoterieList.get(i).forum_id)) {
                            mCoterieList.remove(i);
                            i--;
                        }
                    }
                    if (coterieLoaded && topicLoaded) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (coterieLoaded && topicLoaded) {
                    refreshContainer.onComplete();
                }

            }

            @Override
            protected void onFailed(MJException e) {
                // A failed board request counts as answered, so the refresh can still complete
                // once the topics are in.
                coterieLoaded = true;
                if (coterieLoaded && topicLoaded) {
                    refreshContainer.onComplete();
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    protected void initData() {
        // Shows the loading view first; hideStatusView in either success callback removes it.
        statusLayout.showLoadingView();
        refreshContainer.doRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Coterie coterie = mCoterieList.get(position);
        // The kind of item depends on which field is set, checked in this order. A non-empty path
        // means a recommended topic square, otherwise a non-empty id means a regular board,
        // otherwise a non-empty forum_id means the city entry.
        if (!TextUtils.isEmpty(coterie.path)) {
            // 推荐话题
            EventManager.getInstance().notifEvent(EVENT_TAG.C_MORE_RECOMMENDED_THEME_CLICK, String.valueOf(coterie.id));
            Intent intent = new Intent(getActivity(), TopicSquareActivity.class);
            // Here id must be numeric text, because it is parsed as a long for the square screen.
            intent.putExtra("square_id", Long.parseLong(coterie.id));
            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_ENTER);
            getActivity().startActivity(intent);

        } else if (!TextUtils.isEmpty(coterie.id)) {
            // 常规版块
            EventManager.getInstance().notifEvent(EVENT_TAG.C_MORE_PLATE_CLICK, coterie.id);
            Intent intent = new Intent(getActivity(), TopicListActivity.class);
            intent.putExtra("coterie_id", coterie.id);
            intent.putExtra("coterie_name", coterie.name);
            intent.putExtra("coterie_color", coterie.colour);
            intent.putExtra("coterie_desc", coterie.desc);
            intent.putExtra("coterie_icon", coterie.icon);
            getActivity().startActivity(intent);

        } else if (!TextUtils.isEmpty(coterie.forum_id)) {
            EventManager.getInstance().notifEvent(EVENT_TAG.C_MORE_PLATE_CLICK, "C");
            Intent intent = new Intent(getActivity(), CityTopicActivity.class);
            intent.putExtra("forum_id", String.valueOf(ForumUtil.getForumId()));
            // The city screen receives the whole current list, boards and topic squares together.
            intent.putExtra("coterie_list", mCoterieList);
            getActivity().startActivity(intent);
        }
    }
}
