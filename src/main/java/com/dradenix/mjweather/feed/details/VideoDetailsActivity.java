/*
 * Shows one video feed item: a WebView plays the feed URL inside a container sized to the video's
 * aspect ratio, while the inherited recycler list shows the detail header, similar videos and
 * paged comments. initArgs reads the video size, initView decides whether loading may start now or
 * must wait for the user on mobile data, initVideoWebView builds the player, and loadData requests
 * the header and loads the URL. The loadAllowed, urlLoaded and pausedForMobileData flags are
 * shared by the no-Wi-Fi tip, the connectivity receiver and loadVideoUrl. They decide whether a
 * tap resumes a paused page or starts the first load. Choosing a similar video tears down and
 * rebuilds the WebView in this same activity.
 */
package com.dradenix.mjweather.feed.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.dradenix.http.fdsapi.FeedCommentAddRequest;
import com.dradenix.http.fdsapi.FeedCommentDelRequest;
import com.dradenix.http.fdsapi.FeedCommentListRequest;
import com.dradenix.http.fdsapi.FeedDetailRequest;
import com.dradenix.http.fdsapi.FeedPraiseRequest;
import com.dradenix.http.fdsapi.entity.FeedDetails;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.adapter.AbsDetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.VideoAdapter;
import com.dradenix.mjweather.feed.utils.InsertUtils;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.mjweather.ipc.view.ScrollMakerLinearLayout;
import com.dradenix.praise.PraiseView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.datause.WebViewDataUsageHelper;
import com.dradenix.webview.umeng.UMHybrid;
import com.dradenix.webview.webview.VideoEnabledWebChromeClient;
import com.dradenix.webview.webview.VideoEnabledWebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routed under feed/videoDetail; it also listens for similar-video clicks from VideoAdapter, so
 * picking one reloads this screen with the new feed instead of starting another activity.
 */
@Router(path = "feed/videoDetail")
public class VideoDetailsActivity extends AbsDetailsActivity implements VideoAdapter.OnVideoSimilarItemClickListener {

    /**
     * Replaced by a fresh instance each time a similar video is chosen, so nothing else should
     * keep a reference to an older one.
     */
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;

    private View playView;
    private View errorView;
    private View urlErrorTipView;
    private View noWifiTipView;
    private View noWifiIcon;

    /**
     * Stays false from the moment the device is found to be on mobile data until the user taps the
     * no-Wi-Fi icon; loadVideoUrl does nothing while it is false.
     */
    private boolean loadAllowed = true;
    /**
     * Becomes true after the first loadUrl; the connectivity receiver only pauses playback once
     * this is set.
     */
    private boolean urlLoaded;
    /**
     * Set by the receiver when it pauses the page, so the receiver pauses only once and the next
     * tap resumes the existing page instead of reloading it.
     */
    private boolean pausedForMobileData;
    /**
     * Mirrors the chrome client's fullscreen toggle; onBackPressed walks the WebView history only
     * while this is true.
     */
    private boolean fullscreen;

    /**
     * Pixel size used only for the aspect ratio; initArgs and onVideoSimilarItemClicked replace a
     * zero value with a default, so later divisions by videoWidth do not see zero.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Last page reported as finished; used to detect real page changes, since a finished URL that
     * contains it counts as the same page.
     */
    private String currentPageUrl;
    /**
     * Remembers which currentPageUrl was already reported as left, so repeated redirects from one
     * page report it only once.
     */
    private String lastNavigatedUrl;
    private int categoryId;
    private String categoryName;
    private ViewGroup videoLayout;
    private ViewGroup nonVideoLayout;
    /**
     * Traffic counters taken when the current URL started loading; each loadVideoUrl and onPause
     * records usage since this snapshot.
     */
    private WebViewDataUsageHelper.RxTxBytes rxTxBytes;
    /**
     * True while the comment input is open, so onPause leaves the WebView running; onResume clears
     * it.
     */
    private boolean inCommentMode;
    private NetChangeReceiver netChangeReceiver;
    private int feedCategory;
    /**
     * Set by scrollToComment and cleared by the scroll listener once the scroll settles and the
     * position has been adjusted.
     */
    boolean scrollToCommentPending;
    private long resumeTimeMillis;

    @Override
    public void onBackPressed() {
        // The chrome client gets the first chance to handle back, so leaving an open custom view
        // consumes the press before any navigation.
        if (!webChromeClient.onBackPressed()) {
            // Outside fullscreen, back closes the screen even when the WebView has history.
            if (webView.canGoBack() && fullscreen) {
                if (!TextUtils.isEmpty(currentPageUrl)) {
                    // Reports the page being left before going back, so page analytics see the
                    // change.
                    UMHybrid.onPageChanged(currentPageUrl);
                }
                webView.goBack();
            } else {
                finishWithResult();
            }
        }
    }

    private void finishWithResult() {
        // Only when mFromType is 0 is the feed's category handed back to the caller; other callers
        // get the default result.
        if (mFromType == 0) {
            Intent intent = new Intent();
            Bundle b = new Bundle(5);
            b.putInt("target_channel_categoryid", categoryId);
            b.putString("target_channel_category_name", categoryName);
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (nonVideoLayout != null) {
            ViewGroup.LayoutParams lp = nonVideoLayout.getLayoutParams();
            if (lp != null && videoWidth > 0 && videoHeight > 0) {
                // The height keeps the video's aspect ratio at full screen width; for a 1080 px
                // screen and a 640x360 video, 1080 * (360 / 640) = 607.5, cast to 607; the 1F
                // forces float division, which integer division would turn into 0.
                lp.height = (int) (DeviceTool.getScreenWidth() * ((videoHeight * 1F) / videoWidth));
                nonVideoLayout.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected AbsDetailAdapter getAdapter() {
        return new VideoAdapter(this, mCommentList, commonAdView, videoLayout, nonVideoLayout, categoryId);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_video_details;
    }

    @Override
    protected void initArgs() {
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerNetChangeReceiver();
        super.initArgs();

        Intent intent = getIntent();
        if (intent != null) {
            // A parcelled feed item takes priority; the separate width and height extras are read
            // only when it is absent.
            FeedItem item = intent.getParcelableExtra("feeddetail_feed_item_parcelable");
            if (item == null) {
                videoWidth = intent.getIntExtra("feeddetail_width", 0);
                videoHeight = intent.getIntExtra("feeddetail_height", 0);
            } else {
                List<FeedItem.Cover> coverList = item.image_list;
                if (coverList != null && !coverList.isEmpty()) {
                    // The first cover image's size stands in for the video size.
                    videoWidth = item.image_list.get(0).image_width;
                    videoHeight = item.image_list.get(0).image_height;
                }
            }
            // If either side is still 0, the default becomes the screen width by 211 dp; at
            // density 3.0 that is 633 px high.
            if (videoWidth == 0 || videoHeight == 0) {
                videoWidth = DeviceTool.getScreenWidth();
                videoHeight = (int) (DeviceTool.getDensity() * 211.0F);
            }
        }
    }

    @Override
    protected void initData() {
        ((VideoAdapter) mAdapter).setOnVideoSimilarItemClickListener(this);
        mRecyclerView.setIsNormal(true);
        loadData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        noWifiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tip means the user accepts mobile data, so later loads are allowed.
                loadAllowed = true;
                hideNoWifiTip();
                // After a receiver pause, the page already has the video, so only the WebView is
                // resumed; otherwise the URL was never loaded and is loaded now.
                if (pausedForMobileData) {
                    webView.onResume();
                    pausedForMobileData = false;
                } else {
                    loadVideoUrl();
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Counts as the bottom once the last visible item is within five of the end; with
                // 20 items, seeing position 15 already qualifies.
                isScrollToBottom = lastVisibleItem >= totalItemCount - 5;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs when the smooth scroll started by scrollToComment comes to rest, to finish
                // its alignment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToCommentPending) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstIndex = layoutManager.findFirstVisibleItemPosition();
                    View firstView = mRecyclerView.getLayoutManager().findViewByPosition(firstIndex);
                    if (firstView != null) {
                        // When the first visible row is a ScrollMakerLinearLayout, the list is
                        // shifted by the last visible row's top so that row lands at the top edge.
                        if (firstView instanceof ScrollMakerLinearLayout) {
                            int lastIndex = layoutManager.findLastVisibleItemPosition();
                            View lastView = mRecyclerView.getLayoutManager().findViewByPosition(lastIndex);
                            if (lastView != null) {
                                int top = lastView.getTop();
                                if (top != 0) {
                                    mRecyclerView.smoothScrollBy(0, top);
                                }
                            }
                        }
                    }
                    // Cleared even when no adjustment was made, so later idle states do not scroll
                    // again.
                    scrollToCommentPending = false;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING)
                {
                    // Loads the next comment page only when near the bottom, when no comment
                    // request is running and when the footer is not in status 4.
                    if (isScrollToBottom && !isLoadingCommentList && mAdapter.mFooterStatus != 4) {
                        mAdapter.refreshFooterStatus(1);
                        requestComment(1);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle();
        mMjTitleBar.setTitleText(R.string.video);
        mMjTitleBar.useLeftIconAndText();

        errorView = findViewById(R.id.rl_video_error);
        errorView.setVisibility(View.GONE);
        urlErrorTipView = findViewById(R.id.iv_video_url_errer_tip);
        playView = findViewById(R.id.iv_play);
        noWifiTipView = findViewById(R.id.v_tip_no_wifi);
        noWifiIcon = findViewById(R.id.iv_tip_no_wifi);
        videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        nonVideoLayout = (ViewGroup) findViewById(R.id.nonVideoLayout);

        // On mobile data, wait for the user before loading the video
        if (DeviceTool.isConnected()) {
            if (!DeviceTool.isWifi()) {
                // loadAllowed must be cleared before initData runs loadData, or the video would
                // start on mobile data.
                loadAllowed = false;
                showNoWifiTip();
            }
        }
        initVideoWebView();
    }

    private void initVideoWebView() {
        // Built with the application context instead of the activity.
        webView = new VideoEnabledWebView(getApplicationContext());
        webView.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Resizes the container to the video's aspect ratio, using the size that initArgs must
        // already have set.
        if (videoWidth > 0 && videoHeight > 0) {
            lp.height = (int) (DeviceTool.getScreenWidth() * ((videoHeight * 1F) / videoWidth));
            nonVideoLayout.setLayoutParams(lp);
        }
        // Index 0 puts the WebView first among the container's children, so it is drawn beneath
        // the ones added earlier in the layout.
        nonVideoLayout.addView(webView, 0, lp);
        // The container and the video layout are passed in so the client can move the player
        // between them when it goes fullscreen.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                checkPageError(title);
            }
        };
        // Entering fullscreen hides the title bar, sets the window flags and shows the video
        // layout; leaving does the reverse, and the fullscreen field follows.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean show) {
                if (show) {
                    mMjTitleBar.setVisibility(View.GONE);
                    addFullscreenFlags();
                    videoLayout.setVisibility(View.VISIBLE);
                } else {
                    mMjTitleBar.setVisibility(View.VISIBLE);
                    clearFullscreenFlags();
                    videoLayout.setVisibility(View.GONE);
                }
                fullscreen = show;
            }
        });
        // The fullscreen-capable client is installed only on these device makers; elsewhere a
        // plain client only checks titles, so the fullscreen callback never fires there, though
        // webChromeClient is still created and asked by onBackPressed.
        if (GlobalUtils.isHuaWei() || GlobalUtils.isSamsung() || GlobalUtils.isXiaoMi() || GlobalUtils.isCoolPad()) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    checkPageError(title);
                }
            });
        }
        webView.setWebViewClient(new InsideWebViewClient());
        // Mixed content settings exist from API 21 on; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void checkPageError(String title) {
        // An empty title is treated as a failed load and offers a retry.
        if (TextUtils.isEmpty(title)) {
            showRetryView();
        } else if (title.contains("找不到网页") || title.contains("404 Not Found") || title.contains("404: Not Found") || title.contains("加载失败")) {
            if (DeviceTool.isConnected()) {
                showUrlErrorView();
            } else {
                showRetryView();
            }
        }
    }

    private void showRetryView() {
        // Retry state: error overlay with the play button, which calls retry, and no URL-error or
        // Wi-Fi tip.
        errorView.setVisibility(View.VISIBLE);
        urlErrorTipView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
        noWifiTipView.setVisibility(View.GONE);
    }

    private void showUrlErrorView() {
        // Bad-URL state: error overlay with the tip but no play button, since retrying would not
        // help.
        errorView.setVisibility(View.VISIBLE);
        urlErrorTipView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.GONE);
        noWifiTipView.setVisibility(View.GONE);
    }

    private void showNoWifiTip() {
        // Hides the error overlay and play button so the no-Wi-Fi tip is the only prompt.
        errorView.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
        noWifiTipView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    private void hideNoWifiTip() {
        noWifiTipView.setVisibility(View.GONE);
    }

    @Override
    protected void initWindow() {
        // Set before super.initWindow so the base window setup runs with a translucent status bar.
        setStatusTranslucent(true);
        super.initWindow();
    }

    private void clearFullscreenFlags() {
        // Skipped once the activity is finishing, since the window is about to go away.
        if (isFinishing()) {
            return;
        }
        Window w = getWindow();
        if (w != null) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Keep-screen-on is tied to fullscreen, so the screen may sleep again after leaving
            // it.
            w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void addFullscreenFlags() {
        if (isFinishing())
            return;

        Window w = getWindow();
        if (w != null) {
            w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void registerNetChangeReceiver() {
        netChangeReceiver = new NetChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the system connectivity broadcast, which NetChangeReceiver uses to catch a
        // switch to mobile data.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, intentFilter);
    }

    private void unregisterNetChangeReceiver() {
        // Guarded because the receiver is only created in initArgs.
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
    }

    @Override
    public void reloadVideo() {
        // Reloads the current page in the same WebView, keeping its history.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onVideoSimilarItemClicked(SimilarRecommendList.Item similarItem, SimilarRecommendList.Item relatedItem,
            SimilarRecommendList.Item forumItem) {
        // Switches this screen to the chosen feed by replacing its URL, recommendation JSON, size
        // and id before reloading.
        String url = similarItem.full_feed_url;
        mFeedUrl = url;
        mRecJson = similarItem.rec_json;
        videoWidth = similarItem.video_w;
        videoHeight = similarItem.video_h;
        mFeedId = similarItem.feed_id;
        // The same 211 dp default as in initArgs is used when the item lacks a size.
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = DeviceTool.getScreenWidth();
            videoHeight = (int) (DeviceTool.getDensity() * 211.0F);
        }
        mAdapter.clear();
        // A new WebView is built so the old page's playback and history do not carry over to the
        // new feed.
        destroyWebView();
        initVideoWebView();
        showLoadDialog("正在载入...", 0L);
        // loadData still honours loadAllowed, so on mobile data without consent only the header
        // loads.
        loadData();

        // Missing related or forum items are reported as id 0.
        long id1 = relatedItem == null ? 0 : relatedItem.feed_id;
        long id2 = forumItem == null ? 0 : forumItem.feed_id;
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG.FEEDS_DETAIL_VIDEO_RECOMMEND_CLICK, "" + mFeedId, similarItem.feed_id, id1, id2);
    }

    private void destroyWebView() {
        if (webView != null) {
            // Detached from its parent first, then stopped, cleared and destroyed.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private void loadVideoUrl() {
        // Loads nothing without a URL or before the user has allowed mobile data.
        if (!TextUtils.isEmpty(mFeedUrl) && loadAllowed) {
            // Usage for the previous URL is recorded before a new start snapshot replaces it.
            WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
            rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(mFeedUrl);
            MJLogger.i("VideoDetailsActivity", "url---" + mFeedUrl);
            webView.loadUrl(mFeedUrl);
            // Marks the page as loaded so a later switch to mobile data pauses it.
            urlLoaded = true;
        }
    }

    private void loadData() {
        requestDetailHeader();
        loadVideoUrl();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the receiver is removed and the last page is reported.
        destroyWebView();
        unregisterNetChangeReceiver();
        if (!TextUtils.isEmpty(currentPageUrl)) {
            UMHybrid.onPageChanged(currentPageUrl);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Keep the page running while the comment input is open
            if (!inCommentMode) {
                webView.onPause();
            }
        }
        // Records data usage up to now; onResume takes a new snapshot, so each visible span is
        // counted once.
        WebViewDataUsageHelper.recordUrlLoad(rxTxBytes);
        // 记录视频观看总时间视频详情页结束
        long duration = System.currentTimeMillis() - resumeTimeMillis;
        // Reports how long the screen was shown since the last onResume.
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_VIDEO_DURATION, mFeedId + "", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back means the comment input is no longer in front.
        inCommentMode = false;
        if (rxTxBytes != null) {
            // Restarts the counters for the same URL after onPause recorded the previous span.
            rxTxBytes = WebViewDataUsageHelper.getStartRxTxBytes(rxTxBytes.url);
        }
        if (webView != null) {
            webView.onResume();
        }
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void requestComment(int index) {
        // Set before sending so the scroll listener does not start a second page request
        // meanwhile.
        isLoadingCommentList = true;
        new FeedCommentListRequest(mFeedId, index, mPageSize, mPageCursor, 0).execute(getCommentCallback());
    }

    @Override
    protected void requestDetailHeader() {
        // Without a connection, no request is sent; the list shows the no-network state and the
        // video area offers a retry.
        if (DeviceTool.isConnected()) {
            mStatusLayout.showLoadingView();
            hideErrorView();
            new FeedDetailRequest(mFeedId, mRecJson, mFromType).execute(new MJHttpCallback<FeedDetails>() {
                @Override
                public void onSuccess(FeedDetails feedDetails) {
                    mStatusLayout.showContentView();
                    dismissLoadDialog();

                    // A response without the feed body or its expand data is handed to onFailed,
                    // so the page shows the server error state.
                    if (feedDetails.feedResBean == null) {
                        onFailed(new MJException(1005));
                        return;
                    }

                    if (feedDetails.feedResBean.feed_expand == null) {
                        onFailed(new MJException(1005));
                        return;
                    }

                    // feed_expand arrives as a JSON string and is parsed with Gson into FeedExpand
                    // before its fields are read.
                    feedDetails.feedResBean.feedExpand = new Gson().fromJson(feedDetails.feedResBean.feed_expand, FeedExpand.class);
                    mAdapter.setClientInfo(feedDetails.feedResBean.video_info);
                    feedCategory = feedDetails.feedResBean.feed_category;
                    FeedExpand expand = feedDetails.feedResBean.feedExpand;
                    String tabUrl = expand.thirdUrl;
                    mSourceUrl = expand.sourceUrl;
                    mAdapter.setShowFeedCategoryTag(false);
                    categoryId = feedDetails.feedResBean.category_id;
                    categoryName = feedDetails.feedResBean.category_name;
                    mGeneralType = feedDetails.feedResBean.general_type;
                    mAdapter.setFeedCategory(categoryName);
                    mAdapter.setFeedCategoryId(categoryId);
                    mCommentNumView.setCommentNum(feedDetails.feedResBean.comment_number);
                    mAdapter.setPraiseNum(feedDetails.feedResBean.praise_number, feedDetails.feedResBean.is_praise);
                    mAdapter.setCommentNum(feedDetails.feedResBean.comment_number);
                    mAdapter.setLogo(feedDetails.feedResBean.feedExpand.logo);
                    mAdapter.setSourceUrl(mSourceUrl);
                    mAdapter.setBrowseNumber(feedDetails.feedResBean.browse_number);
                    mAdapter.setSourceName(feedDetails.feedResBean.source);
                    mAdapter.setFeedTitle(feedDetails.feedResBean.feed_title);
                    mAdapter.setFeedId(feedDetails.feedResBean.feed_id + "");
                    mAdapter.setFeedUrl(mFeedUrl);
                    mAdapter.notifyDataSetChanged();
                    // Similar videos are requested only after the header succeeds, since the
                    // request needs the feed category set above.
                    requestSimilar(mFeedId, feedCategory, mRecJson, 0, "");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The general type is sent as property4 of the detail event.
                        jsonObject.put("property4", mGeneralType);
                    } catch (JSONException e) {
                        MJLogger.e("AbsDetailsActivity", e);
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL, mFeedId + "", jsonObject);
                }

                @Override
                public void onFailed(MJException e) {
                    mStatusLayout.showServerErrorView();
                    dismissLoadDialog();
                }
            });
        } else {
            mStatusLayout.showNoNetworkView();
            showRetryView();
            dismissLoadDialog();
        }
    }

    @Override
    protected void scrollToComment() {
        // Scrolls to list position 3 and leaves the final alignment to the scroll listener once
        // scrolling is idle.
        mRecyclerView.smoothScrollToPosition(3);
        scrollToCommentPending = true;
    }

    @Override
    protected void sendComment(String content, long replyId) {
        // The comment carries the user's city id and name.
        new FeedCommentAddRequest(mFeedId, replyId, content, "", 0, 0, getCityId(), getCityName())
                .execute(getSendCommentCallback(true));
    }

    @Override
    protected void deleteComment(ILiveViewComment comment) {
        new FeedCommentDelRequest(comment).execute(getDeleteCommentCallback(true));
    }

    @Override
    protected void share(ShareChannelType type) {

    }

    @Override
    protected void sendPraise(int type, PraiseView praiseView, LottieAnimationView lottieAnimationView) {
        // Ignores a new praise while mIsPraiseLoading is set, so quick taps send one request.
        if (mIsPraiseLoading) {
            return;
        }

        mIsPraiseLoading = true;

        new FeedPraiseRequest(mFeedId, type).execute(getSendPraiseCallBack(praiseView, true, lottieAnimationView));
    }

    @Override
    protected void startToComment() {
        // Keeps the video running while the comment input covers the screen; see onPause.
        inCommentMode = true;
    }

    /**
     * Holds the activity's flags and WebView, so it is only valid while the activity is
     * registered.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switched to mobile data after the video was loaded: pause and ask the user
            if (!DeviceTool.isWifi() && DeviceTool.isConnected()) {
                // Pauses only a page that was loaded and not already paused for this reason.
                if (urlLoaded && !pausedForMobileData) {
                    pausedForMobileData = true;
                    // Pausing the WebView is what this receiver does to interrupt playback; the
                    // no-Wi-Fi tip then waits for the user's tap, which clears the flag and
                    // resumes again.
                    webView.onPause();
                    showNoWifiTip();
                }
            }
        }
    }

    private class InsideWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished URL that neither matches nor contains the stored page is a new page; it
            // is reported, stored, and the leave guard is reset.
            if (TextUtils.isEmpty(currentPageUrl) || !url.contains(currentPageUrl)) {
                UMHybrid.onPageFinished(view, url);
                currentPageUrl = url;
                lastNavigatedUrl = null;
            }
            // Autoplay is attempted only on Wi-Fi, on the SDK level DeviceTool.isSDKHigh4_4
            // checks, and while the activity is resumed, by running script that plays the page's
            // first video element.
            if (DeviceTool.isWifi() && DeviceTool.isSDKHigh4_4() && isResum()) {
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:").append("var video = document.getElementsByTagName('video')[0];");
                builder.append("if (video != undefined) {");
                builder.append("video.play();");
                builder.append("}");
                view.loadUrl(builder.toString());
                InsertUtils.addAutoHomeEventIfNeeded(view, categoryId);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true stops the WebView from
            // handling it again.
            view.loadUrl(url);
            UMHybrid.shouldOverrideUrlLoading(view, url);
            // Reports leaving the current page at most once for each stored page, and only for
            // http or https targets that are not part of it.
            if (!TextUtils.isEmpty(currentPageUrl) && !url.contains(currentPageUrl)) {
                if (url.startsWith("http") &&
                        (TextUtils.isEmpty(lastNavigatedUrl) || !lastNavigatedUrl.equals(currentPageUrl))) {
                    UMHybrid.onPageChanged(currentPageUrl);
                    lastNavigatedUrl = currentPageUrl;
                }
            }
            return true;
        }
    }
}
