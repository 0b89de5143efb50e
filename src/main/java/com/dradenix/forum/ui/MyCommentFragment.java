/*
 * Shows a paged list of the forum topics a user has commented on, loaded from the server with
 * cursor-based paging. onCreateView builds the views, wires the scroll, pull-to-refresh and retry
 * listeners, then reads the user identifiers from the host MyTopicListActivity. The first onResume
 * starts a pull-to-refresh, which calls loadTopicList(true). loadTopicList gets its request
 * parameters from setParams, and its callback replaces or extends the shared topics list, moves
 * the cursor and end flag, and redraws the adapter and footer. Tapping a row or tag opens another
 * screen, and draft reply input returned for a topic is kept on its item and passed back when that
 * topic is opened again.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.base.MJFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.GetMyCommentRequest;
import com.dradenix.http.mqn.entity.CommentList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我评论的
 */
public class MyCommentFragment extends MJFragment implements View.OnClickListener {
    private ListView topicListView;
    private MyCommentListAdapter adapter;
    private PullToFreshContainer pullToRefreshContainer;
    private LinearLayout loadingMoreLayout;
    private ProgressBar loadingProgressBar;
    private TextView loadingInfoText;
    //获取个人主页TA的话题
    private boolean isOtherTopic;
    private String snsId;
    private String userId;
    /**
     * Set once a page comes back with a non-null empty list and cleared by the next successful
     * refresh; while set, onScroll stops asking for more pages.
     */
    protected boolean isEnd;
    /**
     * True from the start of loadTopicList until its callback runs, so scroll and retry events do
     * not start a second request while one is pending.
     */
    protected boolean isRefreshing;
    private List<CommentList.Topic> topics = new ArrayList<>();
    protected int mPageLength = 20;
    /**
     * Cursor from the last response that carried a non-empty page_cursor; sent on load-more
     * requests, while refreshes send an empty cursor instead.
     */
    protected String mPageCursor = "";
    /**
     * Makes the automatic refresh in onResume run only on the first resume, not each time the user
     * returns to this screen.
     */
    private boolean pendingRefresh = true;
    private MJMultipleStatusLayout statusLayout;
    private boolean isMe;

    /**
     * The casts require the host activity to be MyTopicListActivity, otherwise a
     * ClassCastException is thrown; this must run after initView because it sets the adapter on
     * topicListView.
     */
    private void initData() {
        snsId = ((MyTopicListActivity) getActivity()).mSnsId;
        userId = ((MyTopicListActivity) getActivity()).mUserId;
        isMe = ((MyTopicListActivity) getActivity()).mIsMe;
        isOtherTopic =((MyTopicListActivity)getActivity()).mIsOtherTopic;
        adapter = new MyCommentListAdapter();
        topicListView.setAdapter(adapter);
    }

    private void initEvent(){
        topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // True only when the last list row is visible and its bottom edge lies inside the
            // list's height, meaning the list is scrolled fully to the end.
            private boolean isAtBottom;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滚动到底部加载更多
                if (topics.size() > 0 && totalItemCount != 0 && (firstVisibleItem + visibleItemCount >= totalItemCount) && !isRefreshing && !isEnd) {
                    loadTopicList(false);
                }
                // getChildAt counts only visible children, so visibleItemCount - 1 is the last
                // visible row, which here is the final item.
                if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    if (view.getChildAt(visibleItemCount - 1) != null && view.getChildAt(visibleItemCount - 1).getBottom() <= topicListView.getHeight()) {
                        isAtBottom = true;
                    } else {
                        isAtBottom = false;
                    }
                } else {
                    isAtBottom = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动停止或惯性滑动时触发加载更多
                if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && isAtBottom && !isRefreshing) {
                    loadTopicList(false);
                }
            }
        });
        //下拉刷新
        pullToRefreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                // A pull-down always reloads from the first page with an empty cursor.
                loadTopicList(true);
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRefreshing is set here as well as in loadTopicList, so a second tap before the
                // request starts is ignored.
                if (!isRefreshing) {
                    isRefreshing = true;
                    loadTopicList(true);
                }
            }
        });
    }
    private void initView(View parent){
        statusLayout = (MJMultipleStatusLayout) parent.findViewById(R.id.status_layout);
        statusLayout.showLoadingView();
        topicListView = (ListView) parent.findViewById(R.id.topic_listview);
        topicListView.setDivider(null);
        topicListView.setDividerHeight(0);
        topicListView.setSelector(R.color.transparent);

        //添加 Header
        View header = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (10 * ResUtil
                .getDensity()));
        header.setLayoutParams(params);

        topicListView.addHeaderView(header);
        pullToRefreshContainer = (PullToFreshContainer) parent.findViewById(R.id.pulltofresh);
        // The loading footer stays hidden until the first successful response makes it visible.
        loadingMoreLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bottom_loading_more, null);
        loadingMoreLayout.setVisibility(View.GONE);
        loadingInfoText = (TextView) loadingMoreLayout.findViewById(R.id.tv_loading_info);
        loadingProgressBar = (ProgressBar) loadingMoreLayout.findViewById(R.id.pb_loading_info);
        topicListView.addFooterView(loadingMoreLayout);
    }

    //加载评论列表，refresh 为 true 时从头加载
    protected void loadTopicList(boolean refresh) {
        // Set before the request is built so scroll callbacks during the request skip loading.
        isRefreshing = true;
        try {
            HashMap<String, String> params = new HashMap<>();
            setParams(refresh, params);
            new GetMyCommentRequest(params).execute(new MJHttpCallback<CommentList>() {
                @Override
                public void onSuccess(CommentList value) {
                    statusLayout.hideStatusView();
                    isRefreshing = false;
                    if (refresh) {
                        //隐藏刷新
                        pullToRefreshContainer.onComplete();
                    }
                    if (value != null) {
                        // An empty or missing cursor keeps the previous one, so the next load-more
                        // repeats the last known cursor.
                        if (!TextUtils.isEmpty(value.page_cursor)) {
                            //获取cursor
                            mPageCursor = value.page_cursor;
                        }
                        if (value.list != null) {
                            // On refresh the old items are dropped and the end flag cleared before
                            // the first page is added.
                            if (refresh) {
                                topics.clear();
                                if (isEnd) {
                                    isEnd = false;
                                }
                            }
                                topics.addAll(value.list);
                        }
                        loadingMoreLayout.setVisibility(View.VISIBLE);
                        // Only a non-null empty list marks the end; for example, a refresh
                        // returning 20 items followed by a load-more returning 0 sets isEnd and
                        // turns the footer INVISIBLE, which keeps its space in the layout.
                        if (!isEnd && (value.list != null && value.list.size() == 0)) {
                            isEnd = true;
                        }
                        if (isEnd) {
                            loadingMoreLayout.setVisibility(View.INVISIBLE);
                        } else {
                            loadingMoreLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // The footer text reads as the empty message when nothing was loaded and as
                    // the end-of-list message otherwise, and the spinner is hidden in both cases.
                    if (topics.size() == 0){
                        loadingInfoText.setText(R.string.no_topic);
                    }else {
                        loadingInfoText.setText(R.string.no_more);
                    }
                    loadingProgressBar.setVisibility(View.GONE);
                }
                @Override
                protected void onFailed(MJException localException) {
                    if (refresh) {
                        //隐藏刷新
                        pullToRefreshContainer.onComplete();
                    }
                    if (topics.size() == 0){
                        loadingInfoText.setText(R.string.no_topic);
                    }else {
                        loadingInfoText.setText(R.string.no_more);
                    }
                    loadingProgressBar.setVisibility(View.GONE);
                    //加载数据失败
                    isRefreshing = false;
                    // The full-screen error view appears only when no items are shown; with items
                    // already listed, a toast is shown instead so the list stays visible.
                    if (topics.size() == 0) {
                        showErrorView();
                    } else {
                        ToastTool.showToast(R.string.network_exception);
                    }
                }
            });
        } catch (Exception e) {
            MJLogger.e("MyCommentFragment", e);
        }
    }
    /**
     * Reads the fragment's topics list directly; getItem returns null, so callers index topics
     * themselves using the position stored in view tags.
     */
    public class MyCommentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
            // when no convertView is given, otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.my_comment_list_item, null);
                holder.mTitle = (TextView) view.findViewById(R.id.topic_title);
                holder.mReplyContent = (TextView) view.findViewById(R.id.reply_content);
                holder.mLastCommentTime = (TextView) view.findViewById(R.id.last_comment_time);
                holder.mItemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
                holder.mTagName = (TextView) view.findViewById(R.id.tag_name);
                holder.mName = (TextView) view.findViewById(R.id.topic_owner);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            /************标签名称颜色*****************/
            if (!TextUtils.isEmpty(topics.get(position).tag_name)){
                holder.mTagName.setVisibility(View.VISIBLE);
                holder.mTagName.setText(topics.get(position).tag_name);
                // The adapter position stored here is what onClick reads to find the topic for the
                // tapped tag.
                holder.mTagName.setTag(position);
                holder.mTagName.setOnClickListener(MyCommentFragment.this);
                setTagColor(topics.get(position).tag_colour,holder.mTagName);
            }else {
                holder.mTagName.setVisibility(View.GONE);
            }

            holder.mItemLayout.setTag(position);
            holder.mItemLayout.setOnClickListener(MyCommentFragment.this);

            holder.mTitle.setText(TextUtil.getEmojiText(ResUtil.getStringById(R.string.comment_title) +" "+ topics.get(
                    position).name));
            holder.mTitle.requestLayout();
            //发布人昵称
            holder.mName.setVisibility(View.INVISIBLE);
            holder.mName.setText(topics.get(position).nick);
            // With no reply_nick the line is the reply label, the floor-owner label and the
            // content; otherwise only the nickname is coloured, e.g. for nick "Ann" the span runs
            // from the reply label's length to that length plus 3.
            if (TextUtils.isEmpty(topics.get(position).reply_nick)){
                holder.mReplyContent.setText(TextUtil.getEmojiText(ResUtil.getStringById( R.string.reply)+ ResUtil
                        .getStringById( R.string.floor_owner) + ": " + topics.get(position).content));
            }else {
                SpannableStringBuilder builder = new SpannableStringBuilder( ResUtil.getStringById( R.string.reply)+ topics.get(position).reply_nick+ ": ");
                builder.setSpan(new ForegroundColorSpan( ResUtil.getColorById(R.color.name_bule)), ResUtil
                        .getStringById( R.string.reply).length()
                        , ResUtil
                                .getStringById( R.string.reply).length()+topics.get(position).reply_nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mReplyContent.setText(builder);
                // The content is appended after the coloured prefix so the span covers only the
                // nickname.
                holder.mReplyContent.append(TextUtil.getEmojiText(topics.get(position).content));
            }

            // create_time is passed to Date(long), so it is read as milliseconds since the epoch.
            holder.mLastCommentTime.setText(DateFormatTool.formatTime(new Date(topics.get(position).create_time)));//last_comment_time
            return view;
        }
    }
    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    public static class ViewHolder {
        public TextView mTitle;
        public TextView mReplyContent;
        public TextView mLastCommentTime;
        public LinearLayout mItemLayout;
        public TextView mTagName;
        public TextView mName;
    }
    /**
     * Request code 184 matches the one passed to startActivityForResult in onClick; the returned
     * draft text, mentions and images are copied onto every topic whose id matches, so reopening
     * it restores the draft.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 184) {
                String topicId = data.getStringExtra("input_topic_id");
                for (int i = 0; i < topics.size(); i++) {
                    if (topics.get(i).id.equals(topicId)) {
                        topics.get(i).mInput = data.getStringExtra("input_content");
                        topics.get(i).mAtInfoList = (ArrayList) data.getSerializableExtra("input_at_info_list");
                        topics.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
                    }
                }
        }
    }
    @Override
    public void onClick(View v) {
        // ForumUtil.canClick decides whether this tap is handled at all; when it returns false the
        // tap does nothing.
        if (!ForumUtil.canClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.tag_name) {
                // The tag holds the adapter position set in getView, so it indexes topics
                // directly.
                int position = (int) v.getTag();
                Intent singleTagListIntent = new Intent(getActivity(), SingleTagTopicListActivity.class);
                singleTagListIntent.putExtra("tag_id", topics.get(position).tag_id);
                singleTagListIntent.putExtra("tag_name", topics.get(position).tag_name);
                singleTagListIntent.putExtra("coterie_id", topics.get(position).coterie_id);
                startActivity(singleTagListIntent);
        } else if (viewId == R.id.item_layout) {
                int position_topic = (int) v.getTag();
                // The event value is "1" when the list belongs to the current user and "2"
                // otherwise.
                EventManager.getInstance().notifEvent(EVENT_TAG.CMTCRECORD_CLICK, isMe ? "1" : "2");
                Intent topDetailIntent = new Intent(getActivity(), TopicActivity.class);
                topDetailIntent.putExtra("topic_id", topics.get(position_topic).id);
                topDetailIntent.putExtra("input_content", topics.get(position_topic).mInput);
                topDetailIntent.putExtra("input_at_info_list", topics.get(position_topic).mAtInfoList);
                topDetailIntent.putExtra("input_image_list", topics.get(position_topic).mImageList);
                // Page location extras are sent only when both page_no and page_seat are
                // non-empty, and page_size travels under the key page_length.
                if (!TextUtils.isEmpty(topics.get(position_topic).page_no) && !TextUtils.isEmpty(topics
                        .get(position_topic).page_seat))
                {
                    topDetailIntent.putExtra("page_no", topics.get(position_topic).page_no);
                    topDetailIntent.putExtra("page_seat", topics.get(position_topic).page_seat);
                    topDetailIntent.putExtra("page_length", topics.get(position_topic).page_size);
                }
                startActivityForResult(topDetailIntent, 184);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must come first because initEvent and initData use the views it looks up.
        View view = inflater.inflate(R.layout.fragment_my_comment, container, false);
        initView(view);
        initEvent();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pullToRefreshContainer.doRefresh();
            pendingRefresh = false;
        }
    }
    /**
     * Viewing another user's topics sends the sns id from the host activity plus user_id if
     * present, otherwise the current user's sns id; refresh sends an empty cursor with page_past
     * 0, while load-more sends the saved cursor with page_past 1 and switches the footer to its
     * loading state.
     */
    protected void setParams(boolean refresh, HashMap<String, String> params) {
        try {
            if (isOtherTopic) {
                params.put("sns_id", snsId);
                if (!TextUtils.isEmpty(userId)) {
                    params.put("user_id", userId);
                }
            } else {
                params.put("sns_id", ForumUtil.getSnsID());
            }
            params.put("page_length", String.valueOf(mPageLength));
            params.put("type", "1");
            if (refresh) {
                params.put("page_cursor", "");
                params.put("page_past", "0");
            } else {
                loadingInfoText.setText(R.string.forum_loading_more);
                loadingProgressBar.setVisibility(View.VISIBLE);
                params.put("page_cursor", mPageCursor);
                params.put("page_past", "1");
            }
        } catch (Exception e) {
            MJLogger.e("MyCommentFragment", e);
        }
    }
    //设置话题标签字体颜色
    public void setTagColor(String color, TextView dist) {
        // This default is kept when color is null or not valid hex, since parseInt then throws and
        // the error is only logged.
        int intColor = 0xff97aeee;
        try {
            intColor = Integer.parseInt(color, 16);
        } catch (Exception e) {
            MJLogger.e("MyCommentFragment", e);
        }
        // ORing with an opaque alpha always makes the colour fully opaque, e.g. "ff0000" parses to
        // 0x00ff0000 and becomes 0xffff0000.
        dist.setTextColor(0xff000000 | intColor);
    }
    protected void showErrorView() {
        if (statusLayout != null) {
            // The message shown depends on whether the device reports a network connection.
            if (!DeviceTool.isConnected()) {
                statusLayout.showErrorView(DeviceTool.getStringById(R.string.no_network));
            } else {
                statusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error));
            }
        }
    }
}
