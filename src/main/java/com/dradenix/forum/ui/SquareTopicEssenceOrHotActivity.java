/*
 * Shows the essence or hot topic list of one square, chosen by comparing the square_name extra
 * with two string resources. initView builds the list and footer, initData creates the adapter and
 * loads the first page, and initEvent adds pull-to-refresh and scroll paging, so initView must run
 * first. Pages follow the server cursor in pageCursor, and insertToList merges each response while
 * skipping ids already shown. The destroyed flag makes every callback return once onDestroy has
 * run, and onActivityResult copies input returned by another screen onto the matching topic.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.http.mqn.SquareListRequest;
import com.dradenix.http.mqn.entity.TopicSquareList;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;

import java.util.ArrayList;

/**
 * 广场精华/最热话题列表
 */
public class SquareTopicEssenceOrHotActivity extends ForumBaseActivity {
    private ArrayList<TopicSquareList.SquareTopic> topicList = new ArrayList<TopicSquareList.SquareTopic>();
    private EssenceTopicAdapter adapter;
    private ListView listView;
    private FrameLayout footerView;
    private TextView footerText, footerLoadingText;
    private TextView emptyView;
    /**
     * Cursor from the latest non-null response; it is sent with every request, refreshes included,
     * together with loadMode.
     */
    private String pageCursor;
    private boolean destroyed;
    private String squareName = "";
    private long squareId;
    private PullToFreshContainer refreshContainer;
    /**
     * Starts true so scroll events do nothing before the first page arrives. It is cleared only
     * after a full page (20 or more items), a failed check or a failed request.
     */
    private boolean isLoading = true;
    private int topicKind;
    private int loadMode;

    @Override
    protected void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            squareName = mIntent.getStringExtra("square_name");
            // A missing square_id leaves 0 for the adapter and for every request.
            squareId = mIntent.getLongExtra("square_id", 0);
        }
        adapter = new EssenceTopicAdapter(this, squareId, topicList);
        listView.setAdapter(adapter);
        mTitleName.setText(squareName);
        loadTopicList(true);
        if (getResources().getString(R.string.essence_topic_list).equals(squareName)) {
        } else if (getResources().getString(R.string.hot_topic_list).equals(squareName)) {
        }
    }

    @Override
    protected void initEvent() {
        refreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                // The list is cleared and redrawn before the reload so old rows vanish at once;
                // insertToList clears it again when the refresh result arrives.
                topicList.clear();
                adapter.notifyDataSetChanged();
                loadTopicList(true);
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll state change rewrites the footer. With 12 topics the footer becomes
                // visible but its text is hidden because the count is under 20, while with 25 it
                // shows the no-more text without its drawable.
                if (topicList.size() == 0) {
                    footerText.setText(R.string.no_comment);
                } else {
                    footerText.setText(R.string.no_more);
                    footerText.setCompoundDrawables(null, null, null, null);
                }
                footerLoadingText.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
                if (topicList.size() < 20) {
                    footerText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list never triggers paging, so when nothing is shown only initData and
                // pull-to-refresh can load.
                if (topicList.size() > 0 && totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (!isLoading) {
                        loadTopicList(false);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        initTitleBar();
        refreshContainer = (PullToFreshContainer) findViewById(R.id.pull_to_fresh_container);
        emptyView = (TextView) findViewById(R.id.tv_empty_info);
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        footerView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.topic_detail_loading_view, null);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.tv_loading_info);
        footerLoadingText = (TextView) footerView.findViewById(R.id.tv_loadingTv);
        listView.addFooterView(footerView);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_essence_or_hot_topic);
    }

    /**
     * 将返回的数据插入到列表中
     */
    protected void insertToList(TopicSquareList list, boolean isRefresh) {
        // A null response changes nothing, not even pageCursor.
        if (list == null) {
            return;
        }
        pageCursor = list.page_cursor;
        if (isRefresh) {
            topicList.clear();
        }
        // Ids already in topicList are skipped: with ids 1 and 2 shown, a response of 2 and 3
        // appends only 3.
        for (TopicSquareList.SquareTopic topic : list.topic_list) {
            boolean hasSame = false;
            for (TopicSquareList.SquareTopic mTopic : topicList) {
                if (topic.id == mTopic.id) {
                    hasSame = true;
                    break;
                }
            }
            if (!hasSame) {
                topicList.add(topic);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载帖子列表
     */
    protected void loadTopicList(final boolean isRefresh) {
        // The footer text switches to the loading message before each request, refreshes included.
        footerText.setText(R.string.forum_loading_more);
        isLoading = true;
        // Essence lists send kind 2 and every other list sends kind 1; refreshes send mode 0 and
        // page loads send mode 1.
        if (getResources().getString(R.string.essence_topic_list).equals(squareName)) {
            topicKind = 2;
        } else {
            topicKind = 1;
        }
        if (isRefresh) {
            loadMode = 0;
        } else {
            loadMode = 1;
        }
        new SquareListRequest(squareId, pageCursor, String.valueOf(topicKind), String.valueOf(loadMode))
                .execute(new MJHttpCallback<TopicSquareList>() {
                    @Override
                    public void onSuccess(TopicSquareList list) {
                        if (destroyed) {
                            return;
                        }
                        insertToList(list, isRefresh);
                        // A page of 15 topics leaves isLoading true, so scrolling requests nothing
                        // more until a pull-to-refresh calls loadTopicList directly.
                        if (list.topic_list.size() >= 20) {
                            isLoading = false;
                        }
                        // The empty view replaces the pull container only when no topics are shown.
                        if (topicList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            if (getResources().getString(R.string.hot_topic_list).equals(squareName)) {
                                emptyView.setText(getResources().getString(R.string.square_topic_hot_empty_info));
                            }
                            refreshContainer.setVisibility(View.GONE);
                        }
                        // Every callback path that destroyed does not cut short calls onComplete
                        // on the container, whether or not data arrived.
                        refreshContainer.onComplete();

                    }

                    @Override
                    protected void onResponseCheckFail(IResult result) {
                        if (destroyed) {
                            return;
                        }
                        if (topicList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            if (getResources().getString(R.string.hot_topic_list).equals(squareName)) {
                                emptyView.setText(getResources().getString(R.string.square_topic_hot_empty_info));
                            }
                            refreshContainer.setVisibility(View.GONE);
                        }
                        // Unlike onSuccess, a failed check always clears isLoading, so the next
                        // scroll to the end tries again.
                        isLoading = false;
                        refreshContainer.onComplete();
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        if (destroyed) {
                            return;
                        }
                        // A failed request leaves the list and the empty view as they were and
                        // only unblocks scroll loading.
                        isLoading = false;
                        refreshContainer.onComplete();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 184, the input_topic_id extra is compared as a string with each
            // topic id, and only the first match receives the input text, the at-info list and the
            // image list.
            case 184:
                if (data == null) return;
                String topicId = data.getStringExtra("input_topic_id");
                for (int i = 0; i < topicList.size(); i++) {
                    //进去回复的topic
                    if (("" + topicList.get(i).id).equals(topicId)) {
                        topicList.get(i).mInput = data.getStringExtra("input_content");
                        topicList.get(i).mAtInfoList = (ArrayList) data.getSerializableExtra("input_at_info_list");
                        topicList.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that late request callbacks see it and return without
        // touching views.
        destroyed = true;
    }
}
