/*
 * Shows one topic's header (image, name, creation time, post and browse counts, description) above
 * a list of its members, fetched page by page with GetTopicInfoRequest for the square_id passed in
 * the intent. initData starts a pull-to-refresh. The refresh listener clears the list and cursor
 * and calls loadJoinUserList. Its callback stores the TopicInfo, moves pageCursor forward, appends
 * members, rebinds the header and notifies the adapter. A destroyed flag set in onDestroy makes a
 * late response skip all view updates. Tapping a member row opens that member's home page.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.GetTopicInfoRequest;
import com.dradenix.http.mqn.entity.TopicInfo;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;

public class TopicDetailActivity extends ForumBaseActivity implements AdapterView.OnItemClickListener {
    private PullToFreshContainer pullToFreshContainer;
    private long squareId;
    private String pageCursor;
    private boolean loading;
    private boolean destroyed;
    private LinearLayout headerView;
    private ListView listView;
    private ArrayList<TopicInfo.Member> members = new ArrayList<>();
    private TopicMemberAdapter memberAdapter;
    private ImageView topicImage;
    private TextView topicName, createTimeView, postCountView, browseCountView, descriptionView;
    private TopicInfo topicInfo;

    /**
     * Returns the sns_id of the most recently loaded topic, or -1 until a request has succeeded.
     */
    public long getSnsId() {
        if (topicInfo != null) {
            return topicInfo.sns_id;
        } else {
            return -1;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves squareId at 0, and that value is then sent as the request's
            // square id.
            squareId = intent.getLongExtra("square_id", 0L);
            MJLogger.e("TopicDetailActivity", "initData: " + squareId);
        }
        mTitleName.setText(R.string.topic_detail);
        Color.parseColor("#ff8200");
        // The first load goes through the same refresh listener set in initEvent, and initView
        // must have assigned pullToFreshContainer before this runs.
        pullToFreshContainer.doRefresh();
    }

    @Override
    protected void initEvent() {
        pullToFreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                // A refresh that arrives while loading is true is ignored, so members is never
                // cleared under a response that is being applied.
                if (!loading) {
                    // Clears the list and pageCursor, so the next request restarts from the first
                    // page.
                    members.clear();
                    pageCursor = null;
                    loadJoinUserList();
                }
            }

            @Override
            public void onRefreshComplete() {

            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        pullToFreshContainer = (PullToFreshContainer) findViewById(R.id.pulltofresh);

        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_topic_detail, null);
        topicImage = (ImageView) headerView.findViewById(R.id.topic_img);
        topicName = (TextView) headerView.findViewById(R.id.topic_name);
        createTimeView = (TextView) headerView.findViewById(R.id.time);
        createTimeView = (TextView) headerView.findViewById(R.id.time);
        postCountView = (TextView) headerView.findViewById(R.id.post_num);
        browseCountView = (TextView) headerView.findViewById(R.id.people_num);
        descriptionView = (TextView) headerView.findViewById(R.id.description);
        // The header is added before setAdapter, which ListView required on older platform
        // versions.
        listView.addHeaderView(headerView);
        memberAdapter = new TopicMemberAdapter(this, members);
        listView.setAdapter(memberAdapter);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_topic_detail);
    }

    /**
     * Sends squareId with the current pageCursor, which is null for the first page. Each success
     * appends one page and stores the server's next cursor, so repeated calls page forward.
     */
    protected void loadJoinUserList() {
        new GetTopicInfoRequest(squareId, pageCursor).execute(new MJHttpCallback<TopicInfo>() {
            @Override
            public void onSuccess(TopicInfo item) {
                // Once the activity is destroyed, only loading is reset, so no views of the
                // finished activity are touched.
                if (destroyed) {
                    loading = false;
                } else {
                    topicInfo = item;
                    pageCursor = topicInfo.page_cursor;
                    members.addAll(topicInfo.list);
                    bindTopicInfo();
                    // The adapter is always notified, so items cleared by a refresh are removed
                    // even when no data arrives.
                    memberAdapter.notifyDataSetChanged();
                    loading = false;
                    pullToFreshContainer.onComplete();
                }

            }

            @Override
            protected void onFailed(MJException e) {
                // A failure leaves members and pageCursor unchanged and only stops the refresh
                // indicator.
                loading = false;
                pullToFreshContainer.onComplete();
            }
        });
    }

    /**
     * Runs after every page, so the header always shows the latest response. When path is empty
     * the image is not reloaded and keeps whatever it showed before.
     */
    private void bindTopicInfo() {
        if (!TextUtils.isEmpty(topicInfo.path)) {
            loadImage(topicImage, topicInfo.path);
        }
        // Formats create_time as "yyyy-MM-dd HH:mm".
        createTimeView.setText(DateFormatTool.format(topicInfo.create_time, "yyyy-MM-dd HH:mm"));
        topicName.setText(topicInfo.name);
        // The counts are turned into text and inserted into the post_num and people_num format
        // strings.
        String comment_count = String.valueOf(topicInfo.comment_count);
        postCountView.setText(getString(R.string.post_num, TextUtils.isEmpty(comment_count) ? "0" : comment_count));
        String browse_count = String.valueOf(topicInfo.browse_count);
        browseCountView.setText(getString(R.string.people_num, TextUtils.isEmpty(browse_count) ? "0" : browse_count));
        descriptionView.setText(topicInfo.content);
    }

    @Override
    public void onClick(View view) {
        // Only the title back button is handled here: it logs an event, then closes the activity.
        if (view.getId() == R.id.iv_title_back) {
            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_DETAIL_BACK_CLICK);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read by the loadJoinUserList callback to drop responses that arrive after destruction.
        destroyed = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventManager.getInstance().notifEvent(EVENT_TAG.THEME_DETAIL_AVATAR_CLICK);

        MJLogger.e("TopicDetailActivity", "onItemClick: " + position);
        // position 0 is the header view
        if (position > 0 && members != null) {
            // List positions include the header, so position 3 maps to members index 2.
            TopicInfo.Member item = members.get(position - 1);
            if (item == null) return;
            // Opens the member's home page, keyed by their sns_id as a string. Null entries are
            // skipped.
            ForumUtil.goHome(this, String.valueOf(item.sns_id));
        }
    }
}
