/*
 * Shows a paginated forum topic list in a pull-to-refresh ListView, with a header of pinned topics
 * and, for four subclasses, an extra city-topic header. onCreateView runs initView, initEvent and
 * initData in that order, because the later two use the views and adapter that initView creates.
 * The first onResume starts a refresh, and scrolling to the bottom starts a page load.
 * loadTopicList gets its request parameters from setParams, sends them through forumAsyncClient,
 * and on success either replaces or appends the shared topic lists. The isRefreshing and isEnd
 * flags keep paging from overlapping, and mPageCursor carries the server's cursor from one page to
 * the next.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.GetTopicListRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the topic list fragments. Subclasses change its behavior by overriding
 * getTopicListAdapter, forumAsyncClient, setParams and isNotInImgShow, and by setting the
 * protected fields before loading.
 */
public class BaseTopicListFragment extends MJFragment implements View.OnClickListener, CommonLongClickDialog.OnLongClickResultListener {

    protected PullToFreshContainer mPullToFreshContainer;
    protected ListView mTopicListView;
    /**
     * Backing list of the adapter, because getTopicListAdapter passes this exact instance. It is
     * cleared and refilled in place and never reassigned, so the adapter always sees the current
     * data.
     */
    protected List<TopicList.Topic> mTopicList = new ArrayList<TopicList.Topic>();
    /**
     * Filled and cleared in step with mTopicList on each response; nothing else in this class
     * reads it.
     */
    protected List<TopicList.Topic> mHotTopicList = new ArrayList<TopicList.Topic>();
    /**
     * Pinned topics, replaced only on a refresh response and drawn into mEmptyHeader by
     * updateTopTopics.
     */
    private List<TopicList.Topic> mTopTopicList = new ArrayList<TopicList.Topic>();
    protected TopicListAdapter mTopicListAdapter;
    protected TextView mLoadingInfo;
    protected ProgressBar mLoadingPb;
    private ImageView mReturnTopView;
    private LinearLayout mLoadingFooter;
    /**
     * Set when a request starts and cleared when it succeeds or fails. Both scroll paging paths
     * skip loading while it is true.
     */
    protected boolean isRefreshing;
    /**
     * Becomes true when a page returns an empty topic_list and is reset on the next refresh. While
     * true, the footer is hidden and onScroll stops paging.
     */
    protected boolean isEnd;
    protected long mTabId = 1;
    protected int mPageLength = 20;
    private LinearLayout mEmptyHeader;
    /**
     * Reset to 1 on refresh and incremented after each non-final page. It is used only as the
     * value of the refresh statistics event in setParams.
     */
    private int mPage;
    /**
     * Server cursor sent with non-refresh requests. An empty cursor in a response leaves the
     * previous value in place.
     */
    protected String mPageCursor = "";
    protected boolean mIsOtherTopic;
    /**
     * Cutoff time in milliseconds, parsed in initData. Topics created before it show no images. If
     * parsing fails it stays 0, and then no topic is hidden by it.
     */
    protected long mDate;
    protected boolean isFirstLoad = true;
    protected String mSnsId = "";
    private boolean mIsMe;
    protected String mChlidFragmentname;
    protected String mCoterieId = "";
    protected String mTagId;
    private LinearLayout mCityTopicHeader;
    private LinearLayout mCityTopicLayout;
    private TextView mCityTopicText;
    private TextView mTopicNumText;
    protected boolean mIsShowFace = true;
    /**
     * Counts paging requests; setParams increments it on each non-refresh call.
     */
    protected int mBottomLoadNum;
    private ColorDrawable mDefaultDrawable;
    /**
     * Set in onDestroy so that request callbacks arriving afterwards return before touching any
     * views.
     */
    private boolean mIsDestroyed;
    private ImageView mForumMsgView;
    private MJMultipleStatusLayout mStatusLayout;

    /**
     * Rebuilds the pinned header from scratch. removeAllViews comes first so that repeated
     * refreshes do not stack duplicate rows.
     */
    private void updateTopTopics() {
        mEmptyHeader.removeAllViews();
        // A divider is placed above the rows only when there is at least one pinned topic.
        if (mTopTopicList.size() != 0) {
            ImageView v = new ImageView(getActivity());
            v.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            v.setImageResource(R.drawable.common_white_divider_line);
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            mEmptyHeader.addView(v);
        }
        // Subtracts two 16dp and two 5dp spans from the screen width and splits the rest into
        // three squares. For example, a 1080px screen at density 3 gives (1080 - 96 - 30) / 3 =
        // 318px per image.
        int imageWidth = (int) ((DeviceTool.getScreenWidth()
                - 2 * ResUtil.getDensity() * 16
                - 2 * ResUtil.getDensity() * 5) / 3);

        for (int i = 0; i < mTopTopicList.size(); i++) {
            // Topics with an empty name get no row at all.
            if (TextUtils.isEmpty(mTopTopicList.get(i).name)) {
                continue;
            }
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.topic_list_header_item, null);
            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.topic_list_header_item);
            TextView title = (TextView) view.findViewById(R.id.top_topic_title);
            ImageView image1 = (ImageView) view.findViewById(R.id.iv_pic_1);
            ImageView image2 = (ImageView) view.findViewById(R.id.iv_pic_2);
            ImageView image3 = (ImageView) view.findViewById(R.id.iv_pic_3);
            setImageSize(image1, imageWidth, imageWidth);
            setImageSize(image2, imageWidth, imageWidth);
            setImageSize(image3, imageWidth, imageWidth);
            LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.ll_image);
            ImageView divider = (ImageView) view.findViewById(R.id.bottom_divider);
            // Every row except the one for the last list entry shows a divider, indented 16dp; the
            // last row's divider stays INVISIBLE so it keeps its space.
            if (i != mTopTopicList.size() - 1) {
                divider.setVisibility(View.VISIBLE);
                divider.setPadding((int) (16 * ResUtil.getDensity()), 0, 0, 0);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
            title.setText(mTopTopicList.get(i).name);
            // The whole image row is hidden when the topic has no images or was created before the
            // mDate cutoff.
            if (mTopTopicList.get(i).img_list == null
                    || mTopTopicList.get(i).img_list.size() == 0
                    || mTopTopicList.get(i).create_time < mDate) {
                imageLayout.setVisibility(View.GONE);
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
            } else {
                // Only counts 1 to 3 change visibility; for any other count the views keep
                // whatever visibility the inflated layout gives them.
                switch (mTopTopicList.get(i).img_list.size()) {
                    case 1:
                        imageLayout.setVisibility(View.VISIBLE);
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.GONE);
                        image3.setVisibility(View.GONE);
                        break;
                    case 2:
                        imageLayout.setVisibility(View.VISIBLE);
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.GONE);
                        break;
                    case 3:
                        imageLayout.setVisibility(View.VISIBLE);
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.VISIBLE);
                        break;
                }
                // Each of the first three paths loads into the matching image view; any path past
                // index 2 is ignored.
                for (int j = 0; j < mTopTopicList.get(i).img_list.size(); j++) {
                    if (j == 0) {
                        loadTopicImage(image1, mTopTopicList.get(i).img_list.get(j).path);
                    } else if (j == 1) {
                        loadTopicImage(image2, mTopTopicList.get(i).img_list.get(j).path);
                    } else if (j == 2) {
                        loadTopicImage(image3, mTopTopicList.get(i).img_list.get(j).path);
                    }
                }
            }

            // onClick recognises the row by the topic_list_header_item id and reads the topic back
            // from the tag set on the next line.
            contentLayout.setOnClickListener(this);
            contentLayout.setTag(mTopTopicList.get(i));
            mEmptyHeader.addView(view);
        }
    }

    private void loadTopicImage(ImageView view, String url) {
        ForumUtil.loadImage(view,url);
    }

    /**
     * Reuses the view's existing params, cast to LinearLayout.LayoutParams, and creates new ones
     * only when none are set.
     */
    private void setImageSize(ImageView imageView, int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * Default transport, which wraps the parameter map in a GetTopicListRequest; subclasses can
     * override it to send a different request.
     */
    protected void forumAsyncClient(HashMap<String, String> map, MJHttpCallback httpHandler) {
        GetTopicListRequest getTopicListRequest = new GetTopicListRequest(map);
        getTopicListRequest.execute(httpHandler);
    }

    /**
     * Created lazily, and the same instance is returned on every later call.
     */
    public Drawable getDefaultDrawable() {
        if (mDefaultDrawable == null) {
            mDefaultDrawable = new ColorDrawable(0xFFF2F4F8);
        }
        return mDefaultDrawable;
    }

    /**
     * Factory that subclasses override. Whatever adapter it returns must display mTopicList,
     * because this class mutates that list and then calls notifyDataSetChanged.
     */
    protected TopicListAdapter getTopicListAdapter() {
        return new TopicListAdapter(mTopicList, getActivity());
    }

    protected void initData() {
        try {
            // A ParseException is swallowed, which leaves mDate at 0.
            mDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2015/04/23 11:00").getTime();
        } catch (ParseException e) {
        }
        try {
            // Copies the coterie id or the profile fields from the hosting activity, depending on
            // its type. Any exception here is swallowed so that the headers below are still added.
            if (getActivity() != null) {
                if (getActivity() instanceof TopicListActivity) {
                    mCoterieId = ((TopicListActivity) getActivity()).mCoterieId;
                } else if (getActivity() instanceof SingleTagTopicListActivity) {
                    mCoterieId = ((SingleTagTopicListActivity) getActivity()).mCoterieId
                    ;
                } else if (getActivity() instanceof MyTopicListActivity) {
                    mSnsId = ((MyTopicListActivity) getActivity()).mSnsId;
                    mIsMe = ((MyTopicListActivity) getActivity()).mIsMe;
                    mIsOtherTopic = ((MyTopicListActivity) getActivity()).mIsOtherTopic;
                }
            }
        } catch (Exception e) {

        }
        // Header views are added here, after initView has already set the adapter, so the pinned
        // header stays at the top and the city header sits below it.
        mTopicListView.addHeaderView(mEmptyHeader);
        // Must match the check in initView: mCityTopicHeader is inflated only for these four
        // subclasses and is null for all others.
        if (this instanceof AllTopicListFragment || this instanceof NewTopicListFragment || this instanceof HotTopicListFragment || this instanceof EssenceTopicListFragment) {
            mTopicListView.addHeaderView(mCityTopicHeader);
        }
    }

    protected void initEvent() {

        // Null for fragments without the city header, because initView creates this layout only
        // for the four listed subclasses.
        if (mCityTopicLayout != null) {
            mCityTopicLayout.setOnClickListener(this);
        }

        mReturnTopView.setOnClickListener(this);

        mForumMsgView.setOnClickListener(this);

        mTopicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private boolean isAtBottom;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // First paging trigger, run when the last position comes into view and something
                // has already loaded. totalItemCount includes the header and footer views.
                if ((mTopicList.size() > 0 || mTopTopicList.size() > 0) && totalItemCount != 0) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        if (!isRefreshing && !isEnd) {
                            loadTopicList(false);
                        }
                    }
                }

                // The return-to-top button shows once the first visible position passes 20. At
                // exactly 21 its alpha tracks how far that row has scrolled off: a top of -30 with
                // a height of 120 gives 0.25, so alpha is 63.
                if (firstVisibleItem > 20) {
                    mReturnTopView.setVisibility(View.VISIBLE);
                    if (firstVisibleItem == 21) {
                        View firstVisibleItemView = view.getChildAt(0);
                        int itemTop = firstVisibleItemView.getTop();
                        int itemHeight = firstVisibleItemView.getHeight();
                        float itemMaxTranslateY = Math.abs(itemTop);
                        float tmpAlpha = itemMaxTranslateY / itemHeight;
                        float alpha = Math.min(tmpAlpha, 1);
                        mReturnTopView.getDrawable().setAlpha((int) (alpha * 255));
                    } else {
                        mReturnTopView.getDrawable().setAlpha(255);
                    }
                } else {
                    mReturnTopView.setVisibility(View.INVISIBLE);
                }

                // isAtBottom is true only when the last position is visible and its bottom edge
                // lies within the list's height, meaning the list cannot scroll any further.
                if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    if (view.getChildAt(visibleItemCount - 1) != null
                            && view.getChildAt(visibleItemCount - 1).getBottom() <= mTopicListView.getHeight()) {
                        isAtBottom = true;
                        return;
                    }
                }
                isAtBottom = false;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Second paging trigger, on idle or fling while at the bottom. Unlike onScroll,
                // this path checks only isRefreshing and not isEnd.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                        && isAtBottom) {
                    if (!isRefreshing) {
                        loadTopicList(false);
                    }
                }
            }
        });

        mPullToFreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {

            @Override
            public void onRefreshComplete() {
            }

            @Override
            public void onContainerRefresh() {
                // A pull-down refresh reloads from the first page, with an empty cursor.
                loadTopicList(true);
            }
        });

        mTopicListAdapter.setOnTopicListener(new TopicListAdapter.OnTopicListener() {
            @Override
            public void onItemClickListener(TopicList.Topic topic, int pos) {
                // Started with request code 100 so that a deletion made in the topic screen comes
                // back through onActivityResult.
                Intent goTopicActivity = new Intent(getActivity(), TopicActivity.class);
                goTopicActivity.putExtra("topic_id", topic.id);
                // In the favorites list, opening a topic clears its renew flag locally and redraws
                // the list.
                if (mChlidFragmentname != null && mChlidFragmentname.equals("MyFavListFragment")) {
                    goTopicActivity.putExtra("come_from_fav", "MyFavListFragment");
                    if (topic.is_renew == true) {
                        topic.is_renew = false;
                        mTopicListAdapter.notifyDataSetChanged();
                    }
                }
                if (BaseTopicListFragment.this instanceof MyTopicListFragment) {
                    // The statistics value is "1" when the list belongs to the viewer and "2"
                    // otherwise.
                    EventManager.getInstance().notifEvent(EVENT_TAG.TOPICRECORD_CLICK, mIsMe ? "1" : "2");
                }
                // Passes any draft reply kept on the topic, so the topic screen can restore it.
                goTopicActivity.putExtra("input_content", topic.mInput);
                goTopicActivity.putExtra("input_at_info_list", topic.mAtInfoList);
                goTopicActivity.putExtra("input_image_list", topic.mImageList);
                startActivityForResult(goTopicActivity, 100);
            }

            @Override
            public void onFaceClickListener(TopicList.Topic topic) {
                ForumUtil.goHome(getActivity(), topic.sns_id);
            }

            @Override
            public void onTagClickListener(TopicList.Topic topic) {
                Intent intent = new Intent(getActivity(), SingleTagTopicListActivity.class);
                intent.putExtra("tag_id", topic.tag_id);
                intent.putExtra("tag_name", topic.tag_name);
                // The comment and topic record lists use the topic's own coterie; other lists use
                // the fragment's coterie and also log a tag-click event.
                if (BaseTopicListFragment.this instanceof MyCommentListFragment || BaseTopicListFragment.this instanceof MyTopicListFragment) {
                    intent.putExtra("coterie_id", topic.coterie_id);

                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.TAG_CLICK, "1");
                    intent.putExtra("coterie_id", mCoterieId);
                }
                startActivity(intent);
            }

            @Override
            public void onItemLongClickListener(TopicList.Topic topic) {
                // This fragment is the dialog's listener, so a delete from the dialog comes back
                // through onDeleteSuccessListener.
                CommonLongClickDialog.showTopicLongClickDialog(getActivity(), topic, false, BaseTopicListFragment.this);
            }

            @Override
            public boolean isNotInImgShow(TopicList.Topic topic) {
                // Delegates to the overridable method so that subclasses can change which topics
                // hide their images.
                return BaseTopicListFragment.this.isNotInImgShow(topic);
            }
        });

        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isRefreshing before refreshing so that repeated taps and scroll paging are
                // ignored until the request finishes.
                if (!isRefreshing) {
                    isRefreshing = true;
                    mPullToFreshContainer.doRefresh();
                }
            }
        });
    }

    protected void initView(View v) {
        mStatusLayout = (MJMultipleStatusLayout) v.findViewById(R.id.status_layout);
        // The loading view stays up until the first response; onSuccess hides it, and
        // showErrorView replaces it when a request fails with an empty list.
        mStatusLayout.showLoadingView();
        mReturnTopView = (ImageView) v.findViewById(R.id.iv_return_top);
        mTopicListView = (ListView) v.findViewById(R.id.topic_listview);
        mTopicListView.setDivider(null);
        mTopicListView.setDividerHeight(0);
        mTopicListView.setSelector(R.color.transparent);
        mPullToFreshContainer = (PullToFreshContainer) v.findViewById(R.id.pulltofresh);
        // The footer shows loading or end text; it stays GONE until the first successful response.
        mLoadingFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bottom_loading_more, null);
        mLoadingInfo = (TextView) mLoadingFooter.findViewById(R.id.tv_loading_info);
        mLoadingPb = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_loading_info);

        mLoadingFooter.setVisibility(View.GONE);
        mTopicListView.addFooterView(mLoadingFooter);
        mEmptyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.header_empty_linearlayout, null);
        // The adapter must be set here because initEvent registers the topic listener on it right
        // afterwards.
        mTopicListAdapter = getTopicListAdapter();
        mTopicListView.setAdapter(mTopicListAdapter);

        // Only these four subclasses get the city header; its clickable layout stays GONE until a
        // response carries both a name and a forum_id.
        if (this instanceof AllTopicListFragment
                || this instanceof NewTopicListFragment
                || this instanceof HotTopicListFragment
                || this instanceof EssenceTopicListFragment) {
            mCityTopicHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.header_city_topic, null);
            mCityTopicLayout = (LinearLayout) mCityTopicHeader.findViewById(R.id.ll_city_topic);
            mCityTopicLayout.setVisibility(View.GONE);
            mCityTopicText = (TextView) mCityTopicHeader.findViewById(R.id.tv_city_topic);
            mTopicNumText = (TextView) mCityTopicHeader.findViewById(R.id.tv_topic_num);
        }
        mForumMsgView = (ImageView) v.findViewById(R.id.iv_forum_msg);
        // Attaches the forum message-count badge to the envelope icon.
        BadgeBuilder.context(getContext()).position(2).style(11).type(BadgeType.MESSAGE_NUM_FORUM)
                .targetView(mForumMsgView).build().show();
    }

    /**
     * Returns true for topics whose tmp_time is earlier than the mDate cutoff.
     */
    protected boolean isNotInImgShow(TopicList.Topic topic) {
        return topic.tmp_time < mDate ? true : false;
    }

    protected void loadTopicList(final boolean refresh) {
        // Set before the request goes out, so both scroll triggers and the retry button skip until
        // a callback clears it.
        isRefreshing = true;
        HashMap<String, String> map = new HashMap<String, String>();
        setParams(refresh, map);
        forumAsyncClient(map, new MJHttpCallback<TopicList>() {
            @Override
            public void onSuccess(TopicList topicList) {
                // The status view is hidden before the destroyed check, so this call runs even for
                // a destroyed fragment.
                mStatusLayout.hideStatusView();
                if (mIsDestroyed) {
                    return;
                }
                isRefreshing = false;
                if (refresh) {
                    mPullToFreshContainer.onComplete();
                }

                if (topicList != null) {
                    
                    // An empty cursor in the response keeps the previous one, so the next page
                    // request reuses it.
                    if (!TextUtils.isEmpty(topicList.page_cursor)) {
                        mPageCursor = topicList.page_cursor;
                    }
                    //更新城市信息
                    if (mCityTopicHeader != null && (!TextUtils.isEmpty(topicList.name))
                            && !TextUtils.isEmpty(topicList.forum_id)) {
                        mCityTopicLayout.setVisibility(View.VISIBLE);
                        mCityTopicText.setText(ResUtil.getStringById(R.string.see_city_topic)
                                + "(" + topicList.name + ")");
                        // Builds prefix + count + suffix. The span runs from the end of the prefix
                        // to one character before the end: with prefix "ab", count 15 and suffix
                        // "c", the string is "ab15c" and exactly "15" is colored.
                        String s = ResUtil.getStringById(R.string.nearby) + topicList.topic_count+ ResUtil.getStringById(R.string.nearby_1);;
                        SpannableString ss = new SpannableString(s);
                        ForegroundColorSpan span = new ForegroundColorSpan(0xFF4AA5FC);
                        ss.setSpan(span, ResUtil.getStringById(R.string.nearby).length(), s.length() - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTopicNumText.setText(ss);
                    }
                    // The pinned topics are replaced only on a refresh and only when the response
                    // includes the list; paging responses leave them alone.
                    if (topicList.top_list != null && refresh) {
                        mTopTopicList.clear();
                        mTopTopicList.addAll(topicList.top_list);
                        updateTopTopics();
                    }
                    if (topicList.topic_list != null) {
                        // On refresh both lists are cleared in place before the new page is added.
                        // A list that had reached its end is reopened, and the host menu is shown
                        // again.
                        if (refresh) {
                            mTopicList.clear();
                            mHotTopicList.clear();
                            if (isEnd) {
                                isEnd = false;
                                if (getActivity() instanceof TopicListActivity) {
                                    ((TopicListActivity) getActivity()).setMenuVisiable(true);
                                }
                            }
                        }
                        mTopicList.addAll(topicList.topic_list);
                        mHotTopicList.addAll(topicList.hot_list);
                    }
                    mLoadingFooter.setVisibility(View.VISIBLE);

                    // An empty page marks the end. In the all-topics list, the host menu is also
                    // hidden when there are fewer than 5 pinned topics.
                    if (!isEnd && topicList.topic_list != null && topicList.topic_list.size() == 0) {
                        isEnd = true;
                        if (BaseTopicListFragment.this instanceof AllTopicListFragment) {
                            if (topicList.top_list == null || topicList.top_list.size() < 5) {
                                ((TopicListActivity) getActivity()).setMenuVisiable(false);
                            }
                        }
                    }
                    // mPage advances only for non-final pages.
                    if (isEnd) {
                        mLoadingFooter.setVisibility(View.INVISIBLE);
                    } else {
                        mLoadingFooter.setVisibility(View.VISIBLE);
                        mPage++;
                    }
                    mTopicListAdapter.notifyDataSetChanged();
                }
                // The footer is set to the end text after every response, even when more pages
                // exist; setParams switches it back to loading text when the next page is
                // requested.
                mLoadingInfo.setText(R.string.no_more);
                mLoadingPb.setVisibility(View.GONE);
            }

            @Override
            protected void onFailed(MJException e) {
                // Failure also ends the pull animation and clears isRefreshing, so the user can
                // try again.
                if (mIsDestroyed) return;
                if (refresh) {
                    mPullToFreshContainer.onComplete();
                }
                mLoadingInfo.setText(R.string.no_more);
                mLoadingPb.setVisibility(View.GONE);
                isRefreshing = false;
                showErrorView();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored, so no extras are read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String topicid;
        switch (requestCode) {
            // Code 100 comes from an ordinary list item. When the topic was deleted, it is removed
            // the same way as a delete from the long-click dialog.
            case 100:
                boolean is_delete = data.getBooleanExtra("topic_delete", false);
                if (is_delete == true) {
                    topicid = data.getStringExtra("input_topic_id");
                    onDeleteSuccessListener(topicid);
                }
                break;
            // Code 184 comes from a pinned row. The returned draft is stored on the first topic
            // with a matching id in each list, so the next open restores it.
            case 184:
                topicid = data.getStringExtra("input_topic_id");
                for (int i = 0; i < mTopicList.size(); i++) {
                    if (mTopicList.get(i).id.equals(topicid)) {
                        mTopicList.get(i).mInput = data.getStringExtra("input_content");
                        mTopicList.get(i).mAtInfoList = (ArrayList) data.getSerializableExtra("input_at_info_list");
                        mTopicList.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
                        break;
                    }
                }
                for (int i = 0; i < mTopTopicList.size(); i++) {
                    if (mTopTopicList.get(i).id.equals(topicid)) {
                        mTopTopicList.get(i).mInput = data.getStringExtra("input_content");
                        mTopTopicList.get(i).mAtInfoList = (ArrayList) data.getSerializableExtra("input_at_info_list");
                        mTopTopicList.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A pinned-row click opens the topic with request code 184, which marks the result as
        // coming from a pinned topic.
        if (i == R.id.topic_list_header_item) {
            Intent goTopicActivity = new Intent(getActivity(), TopicActivity.class);
            EventManager.getInstance().notifEvent(EVENT_TAG.PLATE_TOP_POST_CLICK, ((TopicList.Topic) v.getTag()).id);
            try {
                goTopicActivity.putExtra("topic_id", ((TopicList.Topic) v.getTag()).id);
                goTopicActivity.putExtra("input_at_info_list", ((TopicList.Topic) v.getTag()).mAtInfoList);
                goTopicActivity.putExtra("input_content", ((TopicList.Topic) v.getTag()).mInput);
                goTopicActivity.putExtra("input_image_list", ((TopicList.Topic) v.getTag()).mImageList);
                // Pinned topics are opened with deletion turned off.
                goTopicActivity.putExtra("can_not_delete", true);
            } catch (Exception e) {
                MJLogger.e("BaseTopicListFragment", e);
            }
            startActivityForResult(goTopicActivity, 184);
        } else if (i == R.id.iv_return_top) {
            if (mTopicListView != null) {
                mTopicListView.setSelectionFromTop(0, 0);
            }
        } else if (i == R.id.ll_city_topic) {
            Intent goCityTopicListActivity = new Intent(getActivity(), TopicListActivity.class);
            goCityTopicListActivity.putExtra("city_topic", true);
            // This branch assumes the host is a TopicListActivity, because only the four
            // subclasses with the city header can receive this click.
            goCityTopicListActivity.putExtra("coterie_id", ((TopicListActivity) getActivity()).mCoterieId);
            goCityTopicListActivity.putExtra("coterie_name", ((TopicListActivity) getActivity()).mCoterieName);
            goCityTopicListActivity.putExtra("coterie_color", ((TopicListActivity) getActivity()).mCoterieColor);
            startActivity(goCityTopicListActivity);
        } else if (i == R.id.iv_forum_msg) {
            // Hides the envelope icon and clears the forum message badge, then opens the message
            // screen by its class name.
            mForumMsgView.setVisibility(View.GONE);
            EventManager.getInstance().notifEvent(EVENT_TAG.FORUM_CIRCLE_CLICK_ENVELOPE);
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_NUM_FORUM);
            Intent messageBoxActivity = new Intent();
            messageBoxActivity.putExtra("OwnerMessageTypes", 11);
            messageBoxActivity.setComponent(new ComponentName(getActivity(), "com.dradenix.user.message.MsgDetailActivity"));
            startActivity(messageBoxActivity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView creates the views and adapter that initEvent and initData
        // rely on.
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        initView(view);
        initEvent();
        initData();
        return view;
    }

    @Override
    public void onDeleteSuccessListener(String id) {
        for (int i = 0; i < mTopicList.size(); i++) {
            if (mTopicList.get(i).id.equals(id)) {
                mTopicList.remove(i);
                break;
            }
        }
        mTopicListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReply() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Network callbacks check this flag, because a response can arrive after the views are
        // gone.
        mIsDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume triggers one refresh; later resumes keep the current list.
        if (isFirstLoad) {
            mPullToFreshContainer.doRefresh();
            isFirstLoad = false;
        }
    }

    /**
     * Fills the request map and updates the paging counters. A refresh resets mPage and sends an
     * empty cursor, while a page load sends the stored cursor and shows the loading footer.
     */
    protected void setParams(boolean refresh, HashMap<String, String> map) {
        if (refresh) {
            mPage = 1;
        }
        // When a coterie is set, a refresh statistics event is logged with the page number as its
        // value and the coterie id in the JSON payload.
        if (!TextUtils.isEmpty(mCoterieId)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("property1", mCoterieId);
            } catch (JSONException e) {
                MJLogger.e("BaseTopicListFragment", e);
            }
            if (jsonObject != null) {
                EventManager.getInstance().notifEvent(EVENT_TAG.C_SECTION_TOPIC_REFRESH_SLIDE,
                        mPage + "", jsonObject);
            }
        }
        try {
            map.put("is_webp", DeviceTool.isLoadWebp() ? "1" : "0");
            map.put("forum_id", String.valueOf(ForumUtil.getForumId()));
            if (!TextUtils.isEmpty(mCoterieId)) {
                map.put("coterie_id", mCoterieId);
            }
            map.put("tab_id", String.valueOf(mTabId));
            map.put("page_length", String.valueOf(mPageLength));
            // The type parameter is sent only from a TopicListActivity host: 2 for its city topic
            // mode and 1 otherwise.
            if (getActivity() instanceof TopicListActivity) {
                if (((TopicListActivity) getActivity()).mIsCityTopic) {
                    map.put("type", "2");
                } else {
                    map.put("type", "1");
                }
            }
            if (!TextUtils.isEmpty(mTagId)) {
                MJLogger.e("TopicDebug", "setParams: " + mTagId);
                map.put("tag_id", mTagId);
            }
            // page_past is "0" for a refresh and "1" for a page load, alongside the cursor sent in
            // each case.
            if (refresh) {
                map.put("page_cursor", "");
                map.put("page_past", "0");
            } else {
                mLoadingInfo.setText(R.string.forum_loading_more);
                mLoadingPb.setVisibility(View.VISIBLE);
                map.put("page_cursor", mPageCursor);
                map.put("page_past", "1");
                ++mBottomLoadNum;
            }
        } catch (Exception e) {
            MJLogger.e("BaseTopicListFragment", e);
        }
    }

    /**
     * The full-screen error appears only when nothing has loaded yet, picking the no-network or
     * server-error text; otherwise a toast keeps the current list on screen.
     */
    protected void showErrorView() {
        if (mTopicList.size() == 0 && mStatusLayout != null) {
            if (!DeviceTool.isConnected()) {
                mStatusLayout.showErrorView(DeviceTool.getStringById(R.string.no_network));
            }else {
                mStatusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error));
            }
        } else {
            ToastTool.showToast(R.string.network_exception);
        }

    }
}
