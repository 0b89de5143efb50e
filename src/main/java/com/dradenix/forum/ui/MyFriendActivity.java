/*
 * Shows the users the logged-in user follows and lets one be picked, returning their nickname and
 * sns id to the caller as the activity result. GetAttentionListRequest fetches pages of 20 as the
 * list scrolls to its bottom. pageCursor, isLoading and noMoreData carry paging state between
 * those calls, and isDestroyed stops callbacks from touching views after the screen is gone.
 * initView must build the list, footer and adapter before initEvent wires the scroll listener that
 * triggers loading.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.entity.FansList;
import com.dradenix.http.ugc.GetAttentionListRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;

public class MyFriendActivity extends ForumBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The adapter is given this same list; onSuccess and onItemClick read it after the adapter's
     * setData call.
     */
    private ArrayList<FansList.Item> friends = new ArrayList<>();
    private TextView emptyView;
    private FriendsAdapter friendsAdapter;
    private String pageCursor;
    private boolean isLoading;
    private boolean noMoreData;
    private ListView listView;
    private LinearLayout footerView;
    private boolean isDestroyed;//页面销毁后不再更新界面
    public static final String FROM = "from";
    private int fromSource;// 从哪入口进入的
    private String nickName;
    private String snsId;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_myfriend);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            fromSource = mIntent.getIntExtra(FROM, -1);
        }
    }

    @Override
    protected void initData() {
        mTitleName.setText(R.string.my_friends);
        // Without a forum login the login screen is opened and this one is closed.
        if (!ForumUtil.isSnsLogin()) {
            ForumUtil.startLoginUI(this);
            finish();
        }
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the footer is attached the count is at least one, so an empty list still
                // reaches the bottom check and requests the first page.
                if (totalItemCount == 0) {
                    return;
                }
                // Bottom is reached when the last visible row is the last item, e.g. rows 10 to 19
                // visible of 20 gives 10 + 10 >= 20.
                if ((firstVisibleItem + visibleItemCount >= totalItemCount)) { // 滚动到底部时加载下一页
                    if (noMoreData) {
                        return;
                    }
                    // isLoading blocks repeat requests from the many onScroll calls that fire
                    // while one page is still in flight.
                    if (isLoading) {
                        return;
                    }
                    loadFriends();
                }
            }
        });
    }

    @Override
    protected void initView() {
        initTitleBar();
        emptyView = (TextView) findViewById(R.id.tv_words);
        listView = (ListView) findViewById(R.id.listview);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footer_myfriend, listView, false);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        friendsAdapter = new FriendsAdapter(this, friends);
        listView.setAdapter(friendsAdapter);
    }

    public static void startMe(Context context, int from) {
        Intent myfriend = new Intent(context, MyFriendActivity.class);
        myfriend.putExtra(FROM, from);
        context.startActivity(myfriend);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            // The entry point is reported as the event label; any other value, including -1 when
            // the extra was missing, just closes the screen.
            switch (fromSource) {
                case 1:
                    EventManager.getInstance().notifEvent(EVENT_TAG.C_AT_FRIENDS_BACK_CLICK, "1");
                    break;
                case 2:
                    EventManager.getInstance().notifEvent(EVENT_TAG.C_AT_FRIENDS_BACK_CLICK, "2");
                    break;
                case 3:
                    EventManager.getInstance().notifEvent(EVENT_TAG.C_AT_FRIENDS_BACK_CLICK, "3");
                    break;

            }
            finish();
        }
    }

    private void loadFriends() {
        isLoading = true;
        // Requests 20 items after pageCursor for the logged-in user; the last argument is true
        // only while no friend has been loaded yet.
        new GetAttentionListRequest(pageCursor, 20, ForumUtil.getSnsID(), friends.isEmpty()).execute(new MJHttpCallback<FansList>() {
            @Override
            public void onSuccess(FansList fansList) {
                if (isDestroyed) {
                    return;
                }
                // A null body or list leaves cursor and footer untouched but still falls through
                // to the empty and last-page checks below.
                if (null != fansList && null != fansList.list) {
                    pageCursor = fansList.page_cursor;
                    friendsAdapter.setData(fansList.list, false);
                    footerView.setVisibility(View.VISIBLE);
                }
                friendsAdapter.notifyDataSetChanged();
                // With nothing loaded after a response, the empty text replaces the list.
                if (friends.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Fewer than 20 items means the last page: 45 friends arrive as 20, 20, then 5,
                // and the 5 drops the footer and stops further loading.
                if (null == fansList || null == fansList.list || fansList.list.size() < 20) {
                    listView.removeFooterView(footerView);
                    noMoreData = true;
                }
                isLoading = false;
            }

            @Override
            protected void onFailed(MJException e) {
                // Clearing the flag lets the next scroll to the bottom send the same cursor again.
                isLoading = false;
                MJLogger.d("lijf", "failed:");
            }
        });
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the friends count belong to the footer, which has no friend to
        // return.
        if (position >= friends.size()) {
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.C_AT_HOMEPAGE_CLICK);
        nickName = friends.get(position).nickName;
        snsId = friends.get(position).snsId;
        clickItem();
    }

    protected void clickItem() {
        // A result is set only when both values are present; the screen closes either way, so
        // otherwise the caller gets a cancel.
        if (nickName != null && snsId != null) {
            //返回intent和resultCode
            Intent data = new Intent();
            data.putExtra("nickName", nickName);
            data.putExtra("snsId", snsId);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }
}
