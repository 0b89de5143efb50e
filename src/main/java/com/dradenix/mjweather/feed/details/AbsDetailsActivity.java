/*
 * Runs a feed article detail screen. It reads the article's id, category and URL from the
 * launching Intent and shows them in a RecyclerView through an adapter that the subclass supplies.
 * The first scroll loads the first page of comments and the mid-article ad. Comment paging goes
 * through requestComment, guarded by commentIsRequesting and tracked by mPageIndex and
 * mPageCursor; sending or deleting a comment resets paging to page 0. Similar recommendations and
 * stream ads come from two independent requests, and whichever arrives second merges ads into the
 * list. Scroll-idle events record which ad views are on screen, and lifecycle callbacks pause and
 * resume players and report reading time.
 */
package com.dradenix.mjweather.feed.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.http.fdsapi.FeedSimilarRequest;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.http.fdsapi.entity.FeedPraise;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdFeedArticleStreamParamManager;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdFeedStreamRequestCallBack;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.feed.FeedBaseFragmentActivity;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.ZakerRootActivity;
import com.dradenix.mjweather.feed.details.adapter.AbsDetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.DetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.WrapContentLinearLayoutManager;
import com.dradenix.mjweather.feed.details.view.CommentNumView;
import com.dradenix.mjweather.feed.details.view.FeedDetailRecyclerView;
import com.dradenix.mjweather.feed.details.view.FeedDetailWebView;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.mjweather.feed.utils.FeedUtils;
import com.dradenix.mjweather.ipc.view.ActionDownListenerLinearLayout;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.praise.PraiseView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.webview.BrowserActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout, the adapter and the requests for header, comments, praise,
 * deletion and sharing; this class wires shared views, listeners and paging around them. The
 * activity is also its own listener for app front/back switches, root-layout touches, the comment
 * popup menu and clicks on the title bar, comment box and comment counter.
 */
public abstract class AbsDetailsActivity extends FeedBaseFragmentActivity
        implements ActionDownListenerLinearLayout.OnActionDownListener,
        MenuPopWindow.OnMenuItemClickListener<ILiveViewComment>, View.OnClickListener, ISwitchFrontAndBack {

    public static final String TAG = "AbsDetailsActivity";
    /**
     * initView reads only the id, category, URL, title, rec JSON, from-type and parcelable item
     * keys; the remaining keys are not read in this class.
     */
    public static final String FEEDDETAIL_FEED_ID = "feeddetail_feed_id";
    public static final String FEEDDETAIL_CATEGORY_ID = "feeddetail_category_id";
    public static final String FEEDDETAIL_FEED_URL = "feeddetail_feed_url";
    public static final String FEEDDETAIL_TITLE = "feeddetail_title";
    public static final String FEEDDETAIL_FEED_ITEM = "feeddetail_feed_item";
    public static final String FEEDDETAIL_FEED_ITEM_PARCELABLE = "feeddetail_feed_item_parcelable";
    public static final String FEEDDETAIL_REC_JSON = "feeddetail_rec_json";
    public static final String FEEDDETAIL_FROM_TYPE = "feeddetail_from_type";
    public static final String FEEDDETAIL_SIMILAR_RECOMMEND = "feeddetail_similar_recommend";
    public static final String FEEDDETAIL_WIDTH = "feeddetail_width";
    public static final String FEEDDETAIL_HEIGHT = "feeddetail_height";
    /**
     * These values are passed through loadComments to requestComment; which page is actually
     * fetched is tracked by mPageIndex and mPageCursor, not by these constants.
     */
    public final static int PAGE_NEW = 0;
    public final static int PAGE_NEXT = 1;

    /**
     * Passed as the max argument of sendPraise when the user taps praise once.
     */
    protected final int PRAISE = 1;
    /**
     * Created lazily on the first reply tap and then reused; onActionDown dismisses it when the
     * root layout sees a touch, and onDestroy drops the reference.
     */
    @SuppressWarnings("rawtypes")
    MenuPopWindow menuPopWindow;
    protected FeedDetailRecyclerView mRecyclerView;
    protected CommentNumView mCommentNumView;
    protected MJTitleBar mMjTitleBar;
    protected boolean isScrollToBottom;
    /**
     * Set when a comment jump first had to scroll the web view; the next idle scroll state clears
     * it and aligns the comment header with the top of the list.
     */
    protected boolean isScrollToComment;
    /**
     * Set when scrollToTop first scrolls the list by the web view's bottom; the next scroll-state
     * change clears it and scrolls the web view's own content to its top.
     */
    protected boolean isWebViewToTop;
    //底部评论输入框
    protected TextView mEditContent;
    protected MJTitleBar.Action mTitleShareAction;
    /**
     * Defaults to -100 when the Intent has no from-type extra.
     */
    protected int mFromType;

    protected MJThirdShareManager mShareManager;
    /**
     * Cleared when a praise request fails or when the praise animation ends or is cancelled; this
     * class never sets it.
     */
    protected boolean mIsPraiseLoading;
    protected AbsDetailAdapter mAdapter;
    /**
     * Statistics and the adapter identify the article by mFeedUrl when it is non-empty, otherwise
     * by the decimal text of mFeedId. For example, id 42 with no URL gives "42".
     */
    protected long mFeedId;
    protected int mCategoryId;
    protected String mFeedUrl;
    protected String mActivityTitle;
    /**
     * Reset on every resume; onPause subtracts it from the current time to get the reading
     * duration.
     */
    protected long mStartTime;
    protected MJMultipleStatusLayout mStatusLayout;
    protected PullToFreshContainer mPullToFreshContainer;
    protected String mRecJson;
    /**
     * Cursor returned with the last comment page; it is reset to null when page 0 is loaded, so
     * the next request starts over.
     */
    protected String mPageCursor;
    /**
     * Opened in the in-app browser by the view-original action; this class never assigns it.
     */
    protected String mSourceUrl;
    /**
     * Sent as property4 in every event payload built in this class.
     */
    protected int mGeneralType;
    private ActionDownListenerLinearLayout rootLayout;
    /**
     * Disabled in initView and enabled only when onWebViewLoadFinished runs.
     */
    private View bottomCommentInput;
    /**
     * First and last visible adapter positions, refreshed only when scrolling goes idle. Every ad
     * visibility check compares an ad's adapter position against this range.
     */
    protected int firstPosition;
    protected int lastPosition;
    /**
     * Set by the membership events so that the next onResume refreshes the adapter once more;
     * onResume then clears it.
     */
    private boolean vipStateChanged = false;

    /**
     * Guards against overlapping comment requests. loadComments sets it, and handleCommentResult
     * and onCommentLoadFailed clear it. While it is set, every loadComments call is dropped.
     */
    protected boolean commentIsRequesting;
    protected boolean isLoadingCommentList;
    /**
     * Holds comments from all loaded pages; it is cleared when page 0 is loaded and appended to by
     * handleCommentResult.
     */
    protected List<FeedComment.Comment> mCommentList = new ArrayList<FeedComment.Comment>();

    /**
     * Runs because onCreate registers this activity as the front/back switch listener; each return
     * to the foreground requests the mid-article ad again.
     */
    @Override
    public void onBackToForeground() {
        loadFeedAd();
    }

    /**
     * Starts the mid-article ad's video only when asked to start, the ad's adapter position lies
     * in the last idle visible range and the view is visible; every other case stops it. Example:
     * with range 2..5 and adPosition 3 on a visible view, the video plays; with adPosition 7 it is
     * stopped.
     */
    private void controlAdVideo(boolean isStart) {
        if (isStart) {
            if (mAdapter != null) {
                int adPosition = mAdapter.adPosition;
                if (adPosition >= firstPosition && adPosition <= lastPosition) {
                    if (commonAdView != null && commonAdView.getVisibility() == View.VISIBLE) {
                        commonAdView.videoAdControl(true);
                        return;
                    }
                }
            }
        }
        if (commonAdView != null) {
            commonAdView.videoAdControl(false);
        }
    }

    @Override
    public void onForeToBackground() {
    }

    /**
     * 设置广告请求参数
     */
    protected AdCommonInterface.AdPosition adPosition = AdCommonInterface.AdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE;
    /**
     * The single mid-article ad view, created in initView; the adapter's adPosition says where it
     * sits in the list.
     */
    protected FeedAdView commonAdView;

    /**
     * Number of comment pages loaded since the last reset; 0 means the next load clears the list
     * and starts fresh.
     */
    protected int mPageIndex = 0;
    /**
     * Set by loadComments to 15 for the first two pages and to 30 from the third page on.
     */
    protected int mPageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the base class so that onBackToForeground and
        // onForeToBackground are called on it.
        mISwitchFrontAndBack = this;
        // The credit API may not be available, so the call is skipped when getLocal returns null.
        ICreditApi creditApi = APIManager.getLocal(ICreditApi.class);
        if (creditApi != null) {
            creditApi.opCredit(16);
        }
    }

    @Override
    protected void initWindow() {
        // The layout comes from the subclass, so every view id looked up in initView must exist in
        // each subclass layout; the recycler view and status layout are used without null checks.
        setContentView(getLayoutRes());
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void initView() {
        rootLayout = (ActionDownListenerLinearLayout) findViewById(R.id.ll_root);
        if (rootLayout != null) {
            rootLayout.setOnActionDownListener(this);
        }
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        commonAdView = new FeedAdView(AbsDetailsActivity.this);
        mPullToFreshContainer = (PullToFreshContainer) findViewById(R.id.feed_detail_container);
        if (mPullToFreshContainer != null) {
            mPullToFreshContainer.setCancelPullToRefresh(true);
            mPullToFreshContainer.setFeedDetail(true);
        }
        mRecyclerView = (FeedDetailRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setTitleView(findViewById(R.id.rl_title_bar));
        mEditContent = (TextView) findViewById(R.id.edit_comment);
        mCommentNumView = (CommentNumView) findViewById(R.id.v_comment_num);
        // Kept as a field so the praise animation can block list scrolling and re-enable it later
        // through setForbidScroll.
        layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        Intent intent = getIntent();
        if (intent != null) {
            // A parcelable FeedItem takes priority. Only when it is absent are the id, category
            // and URL read as separate extras, with 0 for a missing number.
            FeedItem feedItem = intent.getParcelableExtra(FEEDDETAIL_FEED_ITEM_PARCELABLE);
            if (feedItem == null) {
                mFeedId = intent.getLongExtra(FEEDDETAIL_FEED_ID, 0);
                mCategoryId = intent.getIntExtra(FEEDDETAIL_CATEGORY_ID, 0);
                mFeedUrl = intent.getStringExtra(FEEDDETAIL_FEED_URL);
            } else {
                mFeedId = feedItem.feed_id;
                mCategoryId = (int) feedItem.category_id;
                mFeedUrl = feedItem.full_feed_url;
            }
            mActivityTitle = intent.getStringExtra(FEEDDETAIL_TITLE);
            mRecJson = intent.getStringExtra(FEEDDETAIL_REC_JSON);
            mFromType = intent.getIntExtra(FEEDDETAIL_FROM_TYPE, -100);
        }

        // getAdapter is called once, and the result is stored in mAdapter, which later methods
        // mostly use without a null check; the subclass must return a non-null adapter here.
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
        bottomCommentInput = findViewById(R.id.ll_bottom_comment_input);
        if (bottomCommentInput != null) {
            // The bottom comment input stays disabled until the article web view reports that it
            // has finished loading.
            bottomCommentInput.setEnabled(false);
        }
        // The adapter gets the URL when there is one and the id as text otherwise, while the video
        // id is always the numeric id.
        mAdapter.setFeedId(TextUtils.isEmpty(mFeedUrl) ? "" + mFeedId : mFeedUrl);
        mAdapter.setFeedVideoId(mFeedId);

        // Only the starting status is chosen here; the content view appears later, when the web
        // view progress listener sees progress above 50.
        if (DeviceTool.isConnected()) {
            mStatusLayout.showLoadingView();
        } else {
            mStatusLayout.showNoNetworkView();
        }
    }

    /**
     * Requests the mid-article ad for adPosition. When the ad becomes visible, a shown impression
     * is recorded only if its adapter position is in the last idle range and the view is visible;
     * otherwise it is recorded as hidden. When the ad goes away because of a network or show
     * error, a cached fallback ad for the current area is loaded into the same view under the same
     * visibility rule.
     */
    private void loadFeedAd() {
        if (commonAdView != null && adPosition != null) {
            commonAdView.loadPositionData(adPosition, new AbsCommonViewVisibleListenerImpl(commonAdView) {
                @Override
                public void onAdCommonViewVisible() {
                    if (mAdapter != null) {
                        int adPosition = mAdapter.adPosition;
                        if (adPosition >= firstPosition && adPosition <= lastPosition) {
                            if (commonAdView != null && commonAdView.getVisibility() == View.VISIBLE) {
                                commonAdView.recordShow(true, true);
                                return;
                            }
                        }
                    }
                    if (commonAdView != null) {
                        commonAdView.recordShow(false, true);
                    }
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType gonetype) {
                    // A null gone type, or any type other than the two error types, stops here,
                    // and a close click also refreshes the list. Example: GONE_WITH_NET_ERROR
                    // continues to the cached-ad path, while GONE_WITH_CLICK_CLOSE only calls
                    // notifyDataSetChanged.
                    if (gonetype == null || (gonetype != MojiAdGoneType.GONE_WITH_NET_ERROR && gonetype != MojiAdGoneType.GONE_WITH_SHOW_ERROR)) {
                        if (gonetype == MojiAdGoneType.GONE_WITH_CLICK_CLOSE) {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        return;
                    }
                    // The fallback comes from the local holder for the current area; if nothing is
                    // cached for this slot, nothing more is shown.
                    LocalAdHolder mLocalAdHolder = new LocalAdHolder(MJAreaManager.getCurrentArea());
                    AdCommon commonLocalAd = mLocalAdHolder.getLocalAdHolder(adPosition);
                    if (commonLocalAd != null) {
                        // The fallback ad is loaded with the session id stored alongside it.
                        commonAdView.loadAd(commonLocalAd, new AbsCommonViewVisibleListenerImpl(commonAdView) {
                            @Override
                            public void onAdCommonViewVisible() {
                                MJLogger.v("adcache", "  feed文章中部展示了打底广告  ");
                                if (mAdapter != null) {
                                    int adPosition = mAdapter.adPosition;
                                    if (adPosition >= firstPosition && adPosition <= lastPosition) {
                                        if (commonAdView != null && commonAdView.getVisibility() == View.VISIBLE) {
                                            commonAdView.recordShow(true, true);
                                            return;
                                        }
                                    }
                                }
                                if (commonAdView != null) {
                                    commonAdView.recordShow(false, true);
                                }
                            }

                            @Override
                            public void onAdCommonViewGone(MojiAdGoneType gonetype) {
                                MJLogger.v("adcache", "  feed文章中部没有展示打底广告  ");
                                if (gonetype == MojiAdGoneType.GONE_WITH_CLICK_CLOSE) {
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }, commonLocalAd.sessionId);
                    }
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        // RecyclerView can call onScrolled with zero deltas after a layout pass. The first call of
        // any kind loads the first comment page and the mid-article ad.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Belongs to this listener instance, so the first-load work runs only once per
            // activity.
            private boolean isFirstScroll = true;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isFirstScroll) {
                    isFirstScroll = false;
                    mPageIndex = 0;
                    loadComments(PAGE_NEW);
                    loadFeedAd();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                boolean isApperShow = false;
                // Visibility bookkeeping runs only when scrolling settles, so the stored range and
                // the impressions match where the list stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //找到当前显示的最后的item的position
                    firstPosition = layoutManager.findFirstVisibleItemPosition();
                    lastPosition = layoutManager.findLastVisibleItemPosition();
                    // The mid-article ad counts as shown only when its adapter position is inside
                    // the visible range and its view is visible. Example: with range 3..8,
                    // adPosition 5 and a visible view, recordShow(true, false) is called and
                    // isApperShow becomes true.
                    if (mAdapter != null && mAdapter.adPosition >= firstPosition && mAdapter.adPosition <= lastPosition) {
                        if (commonAdView != null && commonAdView.getVisibility() == View.VISIBLE) {
                            commonAdView.recordShow(true, false);
                            isApperShow = true;
                        } else {
                            isApperShow = false;
                            if (commonAdView != null) {
                                commonAdView.recordShow(false, false);
                            }
                        }
                    } else {
                        isApperShow = false;
                        if (commonAdView != null) {
                            commonAdView.recordShow(false, false);
                        }
                    }
                    // Stream ads in the similar list are measured on screen only when this range
                    // test passes; otherwise each of them is reported hidden.
                    if (mAdapter != null && mAdapter.adSimilarPosition >= firstPosition && mAdapter.adPosition <= lastPosition) {
                        recordFeedAdVisibility(true);
                    } else {
                        recordFeedAdVisibility(false);
                    }
                    // The per-slot statistic reuses isApperShow, so it matches the mid-article
                    // impression decision made above.
                    if (adPosition != null) {
                        AdStatistics.getInstance().sendCommonStatistics(adPosition.getNumber(), isApperShow);
                    }
                }
                // Finishes a two-step comment jump: once the list settles, the comment header is
                // aligned with the top of the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (isScrollToComment) {
                        isScrollToComment = false;
                        adjustCommentHeaderScroll();
                    }
                }

                // This check runs on any new scroll state, not only on idle.
                if (isWebViewToTop) {
                    isWebViewToTop = false;
                    mRecyclerView.getWebView().scrollToTop();
                }

            }
        });

        if (mCommentNumView != null) {
            mCommentNumView.setOnClickListener(this);
            // A press on the counter is also passed to the recycler view as ACTION_DOWN, and a
            // release triggers the click. Returning false lets the counter's normal touch handling
            // continue.
            mCommentNumView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        mRecyclerView.dispatchTouchEvent(event);
                    }
                    if (action == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    return false;
                }
            });
        }
        // These listener fields are initialized when the object is constructed, so they are
        // already non-null when initEvent runs.
        mAdapter.setOnUserHandlerListener(userHandlerListener);
        mAdapter.setOnReplyCommentListener(replyCommentListener);
        mAdapter.setOnWebViewProgressChangedListener(webViewProgressListener);

        if (mEditContent != null) {
            mEditContent.setOnClickListener(this);
        }
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * Removes only the share action; showShareBtn adds it back.
     */
    protected void hideShareBtn() {

        if (mMjTitleBar != null && mTitleShareAction != null) {
            mMjTitleBar.removeAction(mTitleShareAction);
        }
    }

    /**
     * This class never calls initTitle. It creates the share action without adding it to the bar,
     * so it must run before onWebViewLoadFinished for showShareBtn to add the button. Taps on the
     * bar go to onClick, which scrolls to the top.
     */
    protected void initTitle() {
        mMjTitleBar = (MJTitleBar) findViewById(R.id.rl_title_bar);
        mMjTitleBar.setTitleText(DeviceTool.getStringById(R.string.moji_feed));
        mMjTitleBar.setOnClickListener(this);
        mMjTitleBar.useLeftIconAndText();

        // 详情页分享按钮

        mTitleShareAction = new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                // Sharing from the title bar passes a null channel to share and has no offline
                // check.
                statisticsClick();
                share(null);
            }
        };
    }

    @Override
    protected String getPageTag() {
        return "news_article";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * 将评论头部滚动到列表顶部
     */
    private void adjustCommentHeaderScroll() {
        // If the header view is not laid out, nothing happens; a top of 0 means it is already
        // aligned. Example: a header whose top is at 120 px scrolls the list by 120 so the header
        // reaches the top.
        final int commentHeaderPosition = mAdapter.getCommentHeaderPosition();
        View view = mRecyclerView.getLayoutManager().findViewByPosition(commentHeaderPosition);
        if (view != null) {
            int top = view.getTop();
            if (top != 0) {
                mRecyclerView.smoothScrollBy(0, top);
            }
        }
    }

    protected abstract AbsDetailAdapter getAdapter();

    /**
     * Implementations must complete through getCommentCallback or otherwise clear
     * commentIsRequesting; if it stays set, every later loadComments call is dropped.
     */
    protected abstract void requestComment(int page);

    /**
     * Clears the in-flight guard so a later load can try again, and sets the footer to status 2.
     */
    private void onCommentLoadFailed() {
        commentIsRequesting = false;
        mAdapter.refreshFooterStatus(2);
    }

    /**
     * Dropped while a request is in flight. The page size is 15 while mPageIndex is 0 or 1 and 30
     * from 2 on. When mPageIndex is 0, the comment list is emptied, the list refreshed and the
     * cursor reset before the subclass request starts. Example: the third successful load runs
     * with mPageIndex 2 and asks for 30.
     */
    private void loadComments(int page) {
        if (!commentIsRequesting) {
            commentIsRequesting = true;
            mPageSize = mPageIndex >= 2 ? 30 : 15;
            if (mPageIndex == 0) {
                mCommentList.clear();
                mAdapter.notifyDataSetChanged();
                mPageCursor = null;
                // isFirstLoad keeps the initial page-0 load, triggered by the first scroll, from
                // jumping to the comments; later resets, such as after sending or deleting, do
                // jump there.
                if (!isFirstLoad) {
                    scrollToComment();
                }
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
            }
            requestComment(page);
        }
    }

    private boolean isFirstLoad = true;

    /**
     * Stores the next cursor, updates both comment counters and appends the page. The footer is
     * set to status 3 when more pages exist and 4 otherwise. It then advances mPageIndex, clears
     * the guard and posts the new count together with the feed id and URL.
     */
    private void handleCommentResult(FeedComment result) {
        mPageCursor = result.page_cursor;
        mAdapter.setCommentNum(result.comment_number);
        mCommentNumView.setCommentNum(result.comment_number);
        // A praise count of zero leaves the adapter's praise value unchanged.
        if (result.praise_number > 0) {
            mAdapter.setPraiseNum(result.praise_number, result.is_praised);
        }
        mCommentList.addAll(result.comment_list);
        mAdapter.notifyDataSetChanged();
        if (result.has_more) {
            mAdapter.refreshFooterStatus(3);
        } else {
            mAdapter.refreshFooterStatus(4);
        }
        mPageIndex++;
        commentIsRequesting = false;
        EventBus.getDefault().post(new UpdateCommentCountEvent(result.comment_number, mFeedId, mFeedUrl));
    }

    /**
     * Also tells the adapter and the mid-article ad's video control that the screen is being
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.onDestroy();
        if (menuPopWindow != null) {
            menuPopWindow = null;
        }
        if (commonAdView != null) {
            commonAdView.gdtVideoControl(GDTVideoControlType.DESTROY);
        }
    }

    private WrapContentLinearLayoutManager layoutManager;

    /**
     * The animation shows the larger of praise_number and praise_count; for example, 7 and 9 show
     * 9. Only a non-null response passing OK() triggers the animation.
     */
    protected MJBaseHttpCallback<FeedPraise> getSendPraiseCallBack(final PraiseView praiseView, final boolean remind, final LottieAnimationView lottieAnimationView) {
        return new MJBaseHttpCallback<FeedPraise>() {
            @Override
            protected void onSuccess(FeedPraise feedPraise) {
                if (feedPraise != null && feedPraise.OK()) {
                    playPraiseAnimation(Math.max(feedPraise.praise_number, feedPraise.praise_count), praiseView, lottieAnimationView);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mIsPraiseLoading = false;
            }
        };
    }

    /**
     * The subclass sends the praise request, typically passing a callback from
     * getSendPraiseCallBack so a successful response plays the animation.
     */
    protected abstract void sendPraise(int max, PraiseView praiseView, LottieAnimationView lottieAnimationView);

    /**
     * Hides the animation, brings back the static icon and re-enables list scrolling 200 ms later,
     * undoing the lock set by playPraiseAnimation.
     */
    private void resetPraiseView(final PraiseView praiseView, final LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setVisibility(View.INVISIBLE);
        praiseView.showPraiseIcon();
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutManager.setForbidScroll(false);
            }
        }, 200);
    }

    /**
     * Blocks list scrolling, marks the praise in both the adapter and the view with the new count,
     * then replaces the icon with the Lottie animation. Whether the animation ends or is
     * cancelled, resetPraiseView restores the icon and mIsPraiseLoading is cleared.
     */
    private void playPraiseAnimation(int num, final PraiseView praiseView, final LottieAnimationView lottieAnimationView) {
        layoutManager.setForbidScroll(true);
        mAdapter.setPraiseNum(num, true);
        praiseView.praise();
        praiseView.setPraiseNum(num + "", true);
        praiseView.hidePraiseIcon();
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                resetPraiseView(praiseView, lottieAnimationView);
                mIsPraiseLoading = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetPraiseView(praiseView, lottieAnimationView);
                mIsPraiseLoading = false;
            }
        });
    }

    /**
     * With true, JCVideoPlayer handles the back press, and its result tells onBackPressed whether
     * to stop there. With false, the player's full-screen playback is resumed and false is
     * returned.
     */
    private boolean handleVideoPlayerBack(boolean backPressed) {
        if (backPressed) {
            return JCVideoPlayer.backPress();
        } else {
            JCVideoPlayer.goPlayFullVideo();
            return false;
        }
    }

    /**
     * Delivered on the main thread. It refreshes the adapter at once and sets vipStateChanged so
     * the next onResume refreshes it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent result) {
        MJLogger.v("vipstate", "        feed底部推荐111111 vip ");
        if (mAdapter != null) {
            mAdapter.onOpenMemberSuccess();
            mAdapter.notifyDataSetChanged();
        }
        vipStateChanged = true;
    }

    /**
     * Handled exactly like the membership event above: the adapter refreshes now and again on the
     * next resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent result) {
        MJLogger.v("vipstate", "        feed底部推荐111111 vip ");
        if (mAdapter != null) {
            mAdapter.onOpenMemberSuccess();
            mAdapter.notifyDataSetChanged();
        }
        vipStateChanged = true;
    }

    /**
     * Stops the ad video and all players. For every subclass except VideoDetailsActivity, it then
     * reports the time since the last onResume as reading duration, keyed by URL or id with
     * mGeneralType as property4. Example: resumed at 10,000 ms and paused at 25,000 ms reports
     * 15,000.
     */
    @Override
    protected void onPause() {
        super.onPause();
        controlAdVideo(false);
        JCVideoPlayer.releaseAllVideos();
        long duration = System.currentTimeMillis() - mStartTime;
        if (!(this instanceof VideoDetailsActivity)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("property4", mGeneralType);
            } catch (JSONException e) {
                MJLogger.e(TAG, e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_DURATION, TextUtils.isEmpty(mFeedUrl) ? "" + mFeedId : mFeedUrl, duration, jsonObject);
        }
        mAdapter.onPause();
    }

    /**
     * If a membership event arrived while the screen was away, the adapter is refreshed first.
     * Then the duration clock restarts, the ad video resumes if it is on screen, and the adapter
     * is told whether the WX and QQ login channels are installed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (vipStateChanged) {
            if (mAdapter != null) {
                mAdapter.onOpenMemberSuccess();
                mAdapter.notifyDataSetChanged();
            }
        }
        vipStateChanged = false;
        mStartTime = System.currentTimeMillis();
        controlAdVideo(true);
        handleVideoPlayerBack(false);
        if (commonAdView != null) {
            commonAdView.gdtVideoControl(GDTVideoControlType.ONRESUME);
        }
        StatusManager statusManager = new StatusManager();
        boolean isInstallWeiXin = statusManager.loginInstalledCheck(LoginChannelType.WX, this);
        boolean isInstallQQ = statusManager.loginInstalledCheck(LoginChannelType.QQ, this);
        mAdapter.setIsInstallWeiXin(isInstallWeiXin);
        mAdapter.setIsInstallQQ(isInstallQQ);
        mAdapter.onResume();
    }

    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();
    }

    /**
     * Exceptions from the player or from the base back handling are logged rather than allowed to
     * crash the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            if (handleVideoPlayerBack(true)) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * A tap on the title bar scrolls to the top, a tap on the comment box opens the input screen
     * for a new top-level comment, and a tap on the counter reports the click and jumps to the
     * comments.
     */
    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == R.id.rl_title_bar) {
            scrollToTop();
        } else if (i == R.id.edit_comment) {
            startComment("", 0);
        } else if (i == R.id.v_comment_num) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_RIGHTCOMMENT_CLICK, TextUtils.isEmpty(mFeedUrl) ? "" + mFeedId : mFeedUrl);
            scrollToComment();
        }
    }

    /**
     * Clears any stored input result, runs the startToComment hook and opens the input activity
     * with request code 101, passing the reply target. An empty nick with id 0 means a new
     * top-level comment.
     */
    private void startComment(String nick, long commentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property4", mGeneralType);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_WRITE, "", jsonObject);
        pendingIntent = null;
        startToComment();
        Intent intent = new Intent(this, FeedDetailCommentInputActivity.class);
        intent.putExtra("key_comment_id", commentId);
        intent.putExtra("key_comment_nick", nick);
        startActivityForResult(intent, 101);
    }

    protected void statisticsClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property4", mGeneralType);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_WRITE, "", jsonObject);
    }

    /**
     * Empty hook that runs just before the comment input activity starts.
     */
    protected void startToComment() {

    }

    /**
     * If the list is already at its top, the article web view itself must scroll. When its bottom
     * is below the list top, the list first scrolls up by that amount and the web view follows on
     * the next scroll-state change; otherwise the web view scrolls directly. Example: a bottom of
     * 800 gives smoothScrollBy(0, -800). Otherwise the list smooth-scrolls to position 0.
     */
    protected void scrollToTop() {
        if (mRecyclerView.isTop()) {
            FeedDetailWebView webView = mRecyclerView.getWebView();
            if (webView != null) {
                int bottom = webView.getBottom();
                if (bottom > 0) {
                    isWebViewToTop = true;
                    mRecyclerView.smoothScrollBy(0, bottom * -1);
                } else {
                    webView.scrollToTop();
                }
            }
            return;
        }
        mRecyclerView.setScrollToTop(true);
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Expects position 0 to be a LinearLayout whose first child is the article web view. If that
     * item is laid out, the web view status is 2 and the header is laid out too, the header is
     * aligned directly. Otherwise the web view scrolls to its bottom and the idle handler finishes
     * the alignment. If position 0 is off screen, a laid-out header is aligned and an unlaid-out
     * one is scrolled to.
     */
    protected void scrollToComment() {
        statisticsClick();
        // 只要用户点击评论入口，就移到底部评论
        final LinearLayout linearLayout = (LinearLayout) mRecyclerView.getLayoutManager().findViewByPosition(0);
        int commentHeaderPosition = mAdapter.getCommentHeaderPosition();
        if (linearLayout != null) {
            FeedDetailWebView webView = (FeedDetailWebView) linearLayout.getChildAt(0);
            if (webView != null) {
                if (webView.getStatus() == 2) {
                    View view = mRecyclerView.getLayoutManager().findViewByPosition(commentHeaderPosition);
                    if (view != null) {
                        scrollViewToTop(view);
                    } else {
                        scrollWebViewToComment(webView);
                    }
                } else {
                    scrollWebViewToComment(webView);
                }
            }
        } else {
            View view = mRecyclerView.getLayoutManager().findViewByPosition(commentHeaderPosition);
            if (view != null) {
                scrollViewToTop(view);
            } else {
                mRecyclerView.smoothScrollToPosition(commentHeaderPosition);
            }
        }
    }

    /**
     * Example: a view whose top is 300 px scrolls the list by 300 so the view sits at the top; a
     * negative top scrolls the list back the other way.
     */
    private void scrollViewToTop(View view) {
        int top = view.getTop();
        if (top != 0) {
            mRecyclerView.smoothScrollBy(0, top);
        }
    }

    /**
     * Sets isScrollToComment so that, once the smooth scroll settles, the idle handler aligns the
     * header exactly.
     */
    private void scrollWebViewToComment(FeedDetailWebView webView) {
        webView.scrollToBottom();
        isScrollToComment = true;
        mRecyclerView.smoothScrollToPosition(mAdapter.getCommentHeaderPosition());
    }

    /**
     * The popup offers one item, either reply or delete, matched by its localized text. Reply logs
     * the comment id and author sns id and opens the input screen addressed to that comment;
     * delete hands the comment to the subclass.
     */
    @Override
    public void onMenuItemClick(String menuItemText, ILiveViewComment data) {
        if (menuItemText.equals(DeviceTool.getStringById(R.string.reply))) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("property1", data.getCommentId());
                jsonObject.put("property2", data.getSnsId());
            } catch (JSONException e) {
                MJLogger.e(TAG, e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_REPLY_COMMENT, TextUtils.isEmpty(mFeedUrl) ? "" + mFeedId : mFeedUrl, jsonObject);
            if (data == null)
                startComment("", 0);
            else
                startComment(data.getNick(), data.getCommentId());
        } else if (menuItemText.equals(DeviceTool.getStringById(R.string.delete))) {
            deleteComment(data);
        }
    }

    /**
     * To update the counters and reload the list, the subclass's delete request should complete
     * through getDeleteCommentCallback.
     */
    protected abstract void deleteComment(ILiveViewComment data);

    /**
     * Result Intent from the comment input screen. It is kept so that, when sending first needs a
     * login, the same text and reply id are sent once the login result comes back.
     */
    private Intent pendingIntent;
    private static final int REQUEST_LOGIN = 100;

    /**
     * Request 101 comes from the input screen, and its result is stored and sent. REQUEST_LOGIN
     * comes from the login screen, and on success the stored input is sent again, now while logged
     * in. Any other request code or a cancelled result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK && pendingIntent != null) {
                long commentId = pendingIntent.getLongExtra("key_comment_id", 0);
                onSend(pendingIntent.getStringExtra("key_comment_key"), commentId);
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                pendingIntent = data;
                long commentId = pendingIntent.getLongExtra("key_comment_id", 0);
                onSend(pendingIntent.getStringExtra("key_comment_key"), commentId);
            }
        }
    }

    /**
     * Shows a toast and stops for empty text or text of 500 or more characters. Otherwise it sends
     * the comment when logged in, or starts login with REQUEST_LOGIN so that onActivityResult can
     * resend the stored input. Example: 499 characters pass, 500 are rejected.
     */
    public void onSend(String keyComment, long commentid) {
        statisticsClick();
        // Leading and trailing spaces are trimmed before the length check, so text of only spaces
        // is rejected and the 500 limit counts the trimmed text.
        String comment = keyComment.trim();
        if (comment.length() < 1) {
            PatchedToast.makeText(this, R.string.text_not_null, Toast.LENGTH_SHORT).show();
            return;
        } else if (comment.length() >= 500) {
            PatchedToast.makeText(this, R.string.can_enter_500_words_please_modification, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AccountProvider.getInstance().isLogin()) {
            sendComment(comment, commentid);
        } else {
            AccountProvider.getInstance().loginForResultWithSource(this, REQUEST_LOGIN, 11);
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_LOGIN);
        }
    }

    /**
     * The subclass sends the comment, with a commentId of 0 for a top-level comment, typically
     * through getSendCommentCallback.
     */
    protected abstract void sendComment(String key, long commentId);

    /**
     * A non-zero response code shows the server's description as a toast instead of calling the
     * base check; code 0 or a null body go through the base check. On success it shows a toast,
     * reports the comment event and reloads the comments from page 0.
     */
    protected MJBaseHttpCallback<MJBaseRespRc> getSendCommentCallback(final boolean isLongComment) {
        return new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void check(MJBaseRespRc data) {
                if (data != null && data.getCode() != 0) {
                    if (!TextUtils.isEmpty(data.getDesc())) {
                        ToastTool.showToast(data.getDesc());
                    }
                } else {
                    super.check(data);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                dismissLoadDialog();
            }

            @Override
            protected void onSuccess(MJBaseRespRc orgData) {
                if (orgData == null) {
                    return;
                }
                ToastTool.showToast("评论成功！");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("property4", mGeneralType);
                } catch (JSONException e) {
                    MJLogger.e(TAG, e);
                }
                String feedUrl = mFeedUrl;
                // Event values are capped at 255 characters; for example, a 300-character URL
                // sends only its first 255. When the URL is empty, the id text is used instead.
                if (feedUrl != null && feedUrl.length() > 255) {
                    feedUrl = feedUrl.substring(0, 255);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_COMMENT, TextUtils.isEmpty(mFeedUrl) ? "" + mFeedId : feedUrl, jsonObject);
                onSendCommentSuccess();
            }
        };
    }

    /**
     * Clears the input box, adds one to both counters locally, then reloads from page 0; because
     * the first load has already happened, the reload also scrolls to the comments.
     */
    private void onSendCommentSuccess() {
        dismissLoadDialog();
        mEditContent.setText("");
        mCommentNumView.refreshCommentNumAdd();
        mAdapter.refreshCommentNumAdd();
        mPageIndex = 0;
        loadComments(PAGE_NEW);
    }

    /**
     * Returns true only when an open popup was dismissed by this touch.
     */
    @Override
    public boolean onActionDown() {
        if (menuPopWindow != null && menuPopWindow.isShowing()) {
            menuPopWindow.dismiss();
            return true;
        }
        return false;
    }

    protected abstract int getLayoutRes();

    /**
     * 点击分享
     */
    protected abstract void share(ShareChannelType channel);

    /**
     * Subtracts one from both counters, reloads from page 0, which also scrolls to the comments,
     * and shows a long toast.
     */
    private void onDeleteCommentSuccess() {
        mCommentNumView.refreshCommentNumRemove();
        mAdapter.refreshCommentNumRemove();
        mPageIndex = 0;
        loadComments(PAGE_NEW);
        PatchedToast.makeText(this, R.string.delete_comment_success, Toast.LENGTH_LONG).show();
    }

    /**
     * A failed delete is ignored, so the counters and the list stay as they were.
     */
    protected MJBaseHttpCallback<MJBaseRespRc> getDeleteCommentCallback(final boolean isLongComment) {
        return new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc orgData) {
                onDeleteCommentSuccess();
            }

            @Override
            protected void onFailed(MJException e) {

            }
        };
    }

    protected String getCityName() {
        return FeedUtils.getCityName();
    }

    protected int getCityId() {
        return FeedUtils.getCityId();
    }

    /**
     * Passes the URL to whichever app handles ACTION_VIEW, in a new task, and then closes this
     * detail screen.
     */
    private void openExternalUrl(String targetUrl) {
        Intent intent2 = new Intent("android.intent.action.VIEW");
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = Uri.parse(targetUrl);
        intent2.setData(content_url);
        startActivity(intent2);
        finish();
    }

    /**
     * Opens the in-app browser with the URL and this screen's title through
     * SecurityDialogActivity.open, then finishes this activity.
     */
    protected void jumpInsideBrowser(String url) {
        Intent intent = new Intent(this, BrowserActivity.class);
        Bundle extras = new Bundle(5);
        extras.putString("target_url", url);
        extras.putString("title", mActivityTitle);
        intent.putExtras(extras);
        SecurityDialogActivity.open(this, intent);
        finish();
    }

    /**
     * An empty URL shows the network-error toast. browserType 0 loads the URL into the adapter's
     * web view, 1 opens the in-app browser and 2 an external app; types 1 and 2 close this screen,
     * and any other value does nothing.
     */
    protected void loadUrl(String targetUrl, int browserType, DetailAdapter adapter) {
        if (TextUtils.isEmpty(targetUrl)) {
            PatchedToast.makeText(AppDelegate.getAppContext(), com.dradenix.http.R.string.network_exception, Toast.LENGTH_SHORT).show();
            return;
        }
        if (browserType == 0) {
            adapter.loadUrl(targetUrl, mRecyclerView);
        } else if (browserType == 1) {
            jumpInsideBrowser(targetUrl);
        } else if (browserType == 2) {
            openExternalUrl(targetUrl);
        }
    }

    /**
     * Empty hook called by retry after the header request.
     */
    public void reloadVideo() {

    }

    /**
     * The status layout's retry button lands here; the header is requested again through the
     * subclass, and then the reloadVideo hook runs.
     */
    protected void retry() {
        showLoadDialog("正在载入...", 1000);
        dismissLoadDialog();
        requestDetailHeader();
        reloadVideo();
    }

    protected abstract void requestDetailHeader();

    /**
     * Once the article has loaded, the share action appears and the bottom comment input is
     * enabled.
     */
    protected void onWebViewLoadFinished(ShareJS shareJS) {
        showShareBtn();
        if (bottomCommentInput != null)
            bottomCommentInput.setEnabled(true);
    }

    /**
     * Every title action is removed first, so repeated calls still leave exactly one share action.
     */
    protected void showShareBtn() {
        if (mMjTitleBar != null && mTitleShareAction != null) {
            mMjTitleBar.removeAllActions();
            mMjTitleBar.addAction(mTitleShareAction);
        }
    }

    /**
     * Receives user actions raised by the adapter's rows, such as share, comment, praise, loading
     * more and opening the source.
     */
    private AbsDetailAdapter.OnUserHandlerListener userHandlerListener = new AbsDetailAdapter.OnUserHandlerListener() {

        @Override
        public void onShare(ShareChannelType channel) {
            // Sharing from the list is blocked with a toast while offline.
            if (!DeviceTool.isConnected()) {
                PatchedToast.makeText(AppDelegate.getAppContext(), com.dradenix.http.R.string.network_exception, Toast.LENGTH_SHORT).show();
                return;
            }
            statisticsClick();
            share(channel);
        }

        @Override
        public void onComment() {
            statisticsClick();
            // A null nick is passed here, unlike the empty string used when the comment box is
            // tapped.
            startComment(null, 0);
        }

        @Override
        public void onFaceClick(FeedComment.Comment item) {
            statisticsClick();
            AccountProvider.getInstance().openUserCenterActivity(AbsDetailsActivity.this, item.sns_id);
        }

        @Override
        public void onPraise(PraiseView praiseView, LottieAnimationView lottieAnimationView) {
            // An already praised view only shows a toast. Otherwise the event is reported with the
            // URL capped at 255 characters, and sendPraise asks for one praise.
            if (praiseView.isPraised()) {
                ToastTool.showToast(R.string.u_praised_already);
                return;
            }
            statisticsClick();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("property4", mGeneralType);
            } catch (JSONException e) {
                MJLogger.e(TAG, e);
            }
            String feedUrl = mFeedUrl;
            if (feedUrl != null && feedUrl.length() > 255) {
                feedUrl = feedUrl.substring(0, 255);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_TOP, TextUtils.isEmpty(mFeedUrl) ? "" + mFeedId : feedUrl, jsonObject);
            sendPraise(PRAISE, praiseView, lottieAnimationView);
        }

        @Override
        public void onLoadMoreComment() {
            statisticsClick();
            loadComments(PAGE_NEXT);
        }

        @Override
        public void onCheckOriginal() {
            // When a subclass returns true from showFeedback, clickFeedback runs instead.
            // Otherwise mSourceUrl opens in the in-app browser and this screen stays open.
            if (showFeedback()) {
                clickFeedback();
            } else {
                statisticsClick();
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_ORIGINAL, TextUtils.isEmpty(mFeedUrl) ? "" + mFeedId : mFeedUrl);
                Intent intent = new Intent(AbsDetailsActivity.this, BrowserActivity.class);
                Bundle extras = new Bundle(5);
                extras.putString("from_state", "from_feeddetailsactivity");
                extras.putString("target_url", mSourceUrl);
                intent.putExtras(extras);
                SecurityDialogActivity.open(AbsDetailsActivity.this, intent);
            }
        }

        @Override
        public void goFeedListPage(int target_id, String name) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_CATEGORYL_CLICK);
            Intent intent = new Intent(AbsDetailsActivity.this, ZakerRootActivity.class);
            Bundle extras = new Bundle(5);
            extras.putInt("target_channel_categoryid", target_id);
            extras.putString("target_channel_category_name", name);
            intent.putExtras(extras);
            startActivity(intent);
        }
    };

    /**
     * Defaults to false, so the view-original action opens mSourceUrl unless a subclass overrides
     * this.
     */
    protected boolean showFeedback() {
        return false;
    }

    protected void clickFeedback() {

    }

    /**
     * Replaces the loading status with the content once progress goes past 50; for example, 51
     * shows the content and 50 does not.
     */
    private AbsDetailAdapter.OnWebViewProgressChangedListener webViewProgressListener = new AbsDetailAdapter.OnWebViewProgressChangedListener() {

        @Override
        public void onWebViewProgressChanged(int progress) {
            if (progress > 50) {
                mStatusLayout.showContentView();
            }
        }
    };

    private LiveViewReplyCommentView.OnReplyCommentListener replyCommentListener = new LiveViewReplyCommentView.OnReplyCommentListener() {

        @Override
        public void onClickExpandMoreComment() {
            // Expanding a comment's replies only redraws the list; no request is made.
            mAdapter.notifyDataSetChanged();
        }

        /**
         * 回复某条评论
         */
        @Override
        public void onReplyComment(View anchor, ILiveViewComment comment) {
            // The popup is built once. For a logged-in user, their own comment, matched by
            // comparing sns ids as text, offers delete, and any other FeedComment.Comment offers
            // reply. Logged-out users get reply only on FeedComment.Comment, other comment types
            // get no menu, and a tap while the popup is open is ignored.
            if (menuPopWindow == null) {
                menuPopWindow = new MenuPopWindow<ILiveViewComment>(AbsDetailsActivity.this);
                menuPopWindow.setOnMenuItemClickListener(AbsDetailsActivity.this);
            }
            if (menuPopWindow.isShowing()) {
                return;
            }
            if (AccountProvider.getInstance().isLogin()) {
                String currentSnsId = AccountProvider.getInstance().getSnsId();
                if (String.valueOf(comment.getSnsId()).equals(currentSnsId)) {
                    menuPopWindow.show(anchor, DeviceTool.getStringById(R.string.delete), comment);
                } else if (comment instanceof FeedComment.Comment) {
                    menuPopWindow.show(anchor, DeviceTool.getStringById(R.string.reply), comment);
                }
            } else {
                if (comment instanceof FeedComment.Comment) {
                    menuPopWindow.show(anchor, DeviceTool.getStringById(R.string.reply), comment);
                }
            }
        }

        @Override
        public void openUserCenter(long snsId) {
            AccountProvider.getInstance().openUserCenterActivity(AbsDetailsActivity.this, snsId);
        }

        @Override
        public void startToActivity(Intent intent) {
        }
    };

    /**
     * Only a non-null response that passes OK() is applied. On failure, the in-flight guard is
     * cleared and the footer shows the failed status.
     */
    protected MJBaseHttpCallback<FeedComment> getCommentCallback() {
        return new MJBaseHttpCallback<FeedComment>() {

            @Override
            protected void onSuccess(FeedComment result) {
                isLoadingCommentList = false;
                if (result != null && result.OK()) {
                    handleCommentResult(result);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                isLoadingCommentList = false;
                onCommentLoadFailed();
            }
        };
    }

    /**
     * Latest similar-recommendation items; insertSimilarAds inserts ad placeholder items directly
     * into this same list.
     */
    List<SimilarRecommendList.Item> similarList = new ArrayList<>();

    /**
     * Starts two independent requests, one for similar recommendations and one for stream ads.
     * Each success sets its loaded flag and, if the other has already arrived with at least one
     * ad, calls insertSimilarAds. Without ads, the similar list goes to the adapter alone with an
     * empty ad map.
     */
    protected void requestSimilar(long feedId, long categoryId, String targetUrl, int fromType, String rec_json) {

        FeedSimilarRequest request = new FeedSimilarRequest(feedId, categoryId, targetUrl, fromType, rec_json);
        request.execute(new MJBaseHttpCallback<SimilarRecommendList>() {
            @Override
            protected void onSuccess(SimilarRecommendList similarList) {
                if (similarList == null) {
                    return;
                }
                AbsDetailsActivity.this.similarList = similarList.list;
                // If the ads arrived first, they are merged now with an empty session id;
                // otherwise the plain list is shown and the ad callback merges later.
                if (isAdLoaded && feedAdList.size() > 0) {
                    insertSimilarAds(AbsDetailsActivity.this.similarList, feedAdList, "");
                } else {

                    mAdapter.setSimilarData(AbsDetailsActivity.this.similarList, new HashMap<Integer, AdCommon>(), "");
                }
                isSimilarLoaded = true;
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
        // Emptied before the ad request so an earlier response cannot leave stale ads behind.
        feedAdList.clear();
        //网络请求流广告
        MojiAdRequest mojiTtAdRequest = new MojiAdRequest(this);
        mojiTtAdRequest.getFeedArticleStream(AdFeedArticleStreamParamManager.getInstance().getFeedintervals(), AdFeedArticleStreamParamManager.getInstance().getAvertIDs(), this, new AdFeedStreamRequestCallBack() {

            @Override
            public void onSuccess(List<AdCommon> list, String sessionID) {
                // The stored interval and advert-id parameters are cleared once this response uses
                // them, then the intervals are rebuilt from the ads that are kept.
                AdFeedArticleStreamParamManager.getInstance().clearAdvertIDs();
                AdFeedArticleStreamParamManager.getInstance().clearFeedIntervals();

                feedAdList.clear();
                if (list != null && !list.isEmpty()) {
                    for (AdCommon adCommonacu : list) {
                        // Null and unavailable ads are dropped, and only ads for the
                        // article-stream position are kept.
                        if (adCommonacu == null || adCommonacu.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                            continue;
                        }
                        if (adCommonacu.position == MojiAdPosition.POS_FEED_ARTICLE_STREAM) {
                            if (adCommonacu.feedIntervals != null && !adCommonacu.feedIntervals.isEmpty()) {
                                AdFeedArticleStreamParamManager.getInstance().addFeedIntervals(adCommonacu.feedIntervals);
                            }
                            feedAdList.add(adCommonacu);
                        }
                    }
                }
                isAdLoaded = true;
                if (isSimilarLoaded && feedAdList.size() > 0) {
                    insertSimilarAds(AbsDetailsActivity.this.similarList, feedAdList, sessionID);
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorcode, String sessionID) {
                feedAdList.clear();
            }
        });
    }

    ArrayList<AdCommon> feedAdList = new ArrayList<>();
    volatile boolean isSimilarLoaded = false;
    volatile boolean isAdLoaded = false;

    /**
     * Both callers pass the feedAdList field, so the non-empty branch, which iterates the field,
     * and the empty branch, which uses the parameter, work on the same list.
     */
    private synchronized void insertSimilarAds(List<SimilarRecommendList.Item> data, List<AdCommon> feedAdList, String sessionID) {
        if (data.size() > 0) {
            Map<Integer, AdCommon> adList = new HashMap<>();
            List<Long> ids = new ArrayList<>();
            // 插入位置超出推荐列表的广告不展示，回收其 id
            Iterator<AdCommon> iterator = this.feedAdList.iterator();
            while (iterator.hasNext()) {
                AdCommon adCommon = iterator.next();
                // Example: with 5 items, an ad at index 6 is removed while one at index 5 stays.
                // Third-party-priority ads hand back their id, others their advertId if positive;
                // an ad with advertId 0 or less is kept.
                if (adCommon != null && adCommon.index > data.size()) {
                    if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        ids.add(adCommon.id);
                        iterator.remove();
                    } else if (adCommon.advertId > 0) {
                        ids.add(adCommon.advertId);
                        iterator.remove();
                    }
                }
            }

            // adCount shifts each later insert by the number of ads already inserted. Example: 5
            // items with ads at 1 and then 3: the first goes to index 1, making 6 items, and the
            // second goes to 3+1=4. Ads with a negative id are skipped. An ad whose shifted index
            // is past the end still enters adList, which is keyed by its own index, but is not
            // inserted.
            int adCount = 0;
            for (AdCommon adCommon : this.feedAdList) {
                if (adCommon.id < 0) {
                    continue;
                }
                SimilarRecommendList.Item item = new SimilarRecommendList().new Item();
                item.adIndex = (int) adCommon.index;
                adList.put(item.adIndex, adCommon);
                if (adCommon.index + adCount < data.size()) {
                    data.add((int) (adCommon.index + adCount), item);
                    adCount++;
                } else if (adCommon.index + adCount == data.size()) {
                    data.add(item);
                    adCount++;
                }
            }
            // The ids of removed ads are handed back to the parameter manager, which supplies
            // advert ids to the next stream request.
            if (ids.size() > 0) {
                AdFeedArticleStreamParamManager.getInstance().addAdvertIDs(ids);
            }
            mAdapter.setSimilarData(data, adList, sessionID);
        } else {
            // With no similar items, no ad is shown, the adapter is not updated, and each usable
            // ad's id is handed back.
            appendAdvertIDs(data, feedAdList);

        }
    }

    /**
     * Third-party-priority ads contribute their id, other ads their advertId only if it is
     * positive, and null or unavailable entries contribute nothing.
     */
    private void appendAdvertIDs(List<SimilarRecommendList.Item> data, List<AdCommon> feedAdList) {
        ArrayList<Long> ids = new ArrayList<>();

        for (AdCommon adCommon : feedAdList) {
            if (adCommon == null || adCommon.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                continue;
            }
            if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                ids.add(adCommon.id);
            } else {
                if (adCommon.advertId > 0) {
                    ids.add(adCommon.advertId);
                }
            }
        }
        AdFeedArticleStreamParamManager.getInstance().addAdvertIDs(ids);
    }

    /**
     * With visible false, every stream ad view is reported hidden. Otherwise each visible view
     * must have its top y above screen height minus title height and below title height minus view
     * height. Example: with a 1920 screen, 150 title and 400 view, y must lie between -250 and
     * 1770 exclusive; outside that range it is reported hidden and its video stopped. A view with
     * zero height uses 0 as the lower bound.
     */
    private void recordFeedAdVisibility(boolean visible) {
        // 判断组件view是否可见
        List<FeedAdView> list = mAdapter.getAdFeedViewList();
        if (list != null && list.size() > 0) {
            // 获取title高度
            int topHeight = 0;
            if (mMjTitleBar != null) {
                topHeight = mMjTitleBar.getHeight();
            }
            for (int i = 0; i < list.size(); i++) {
                FeedAdView commonAdView = list.get(i);
                if (commonAdView != null) {
                    if (!visible) {
                        commonAdView.recordShow(false, false);
                    } else if (commonAdView.getVisibility() == View.VISIBLE) {
                        int[] location = new int[2];
                        commonAdView.getLocationOnScreen(location);
                        int viewH = commonAdView.getHeight();
                        if (location[1] < DeviceTool.getScreenHeight() - topHeight &&
                                location[1] > (viewH == 0 ? 0 : (topHeight - viewH))
                                && commonAdView.getVisibility() == View.VISIBLE) {
                            commonAdView.recordShow(true, true);
                        } else {
                            commonAdView.recordShow(false, true);
                            commonAdView.videoAdControl(false);
                        }
                    }
                }
            }
        }
    }
}
