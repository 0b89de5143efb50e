/*
 * Shows a feed article through a web view adapter inside the shared detail screen, which is opened
 * by router path. initView reads the feed item from the intent. initData loads the URL, requests
 * similar articles and logs a view event. The share button stays hidden until the page reports its
 * share data. onPause reports how long the article was read, but only for ZakerFeed and
 * SimilarRecommendList.Item sources. Comments are listed and sent with feed comment requests,
 * while the header, delete and praise hooks do nothing.
 */
package com.dradenix.mjweather.feed.details;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.fdsapi.ArticleReportClickRequest;
import com.dradenix.http.fdsapi.FeedCommentAddRequest;
import com.dradenix.http.fdsapi.FeedCommentListRequest;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.details.adapter.AbsDetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.ArticleAdapter;
import com.dradenix.praise.PraiseView;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

@Router(path = "feed/articleDetail")
public class ArticleDetailsActivity extends AbsDetailsActivity {
    private ArticleAdapter adapter;

    private ShareJS mShareJS;

    private ViewGroup fullScreenVideoView;
    private ViewGroup noDataView;
    /**
     * Held as Object because the sender may pass a ZakerFeed, a SimilarRecommendList.Item or a
     * FeedItem. It stays null when neither extra is present.
     */
    private Object mFeedItem = null;

    /**
     * Passes fullScreenVideoView and noDataView as they are at call time. initView assigns both
     * before it calls super.initView().
     */
    @Override
    protected AbsDetailAdapter getAdapter() {
        adapter = new ArticleAdapter(this, mCommentList, commonAdView, fullScreenVideoView, noDataView, mCategoryId);
        return adapter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_article_details;
    }

    @Override
    protected void initData() {
        // With no URL, nothing is loaded, no similar request is made and no event is logged.
        if (TextUtils.isEmpty(mFeedUrl)) {
            return;
        }
        MJLogger.i("ArticleDetailsActivity", "url---" + mFeedUrl);
        adapter.loadUrl(mFeedUrl,mRecyclerView);
        requestSimilarFromFeed();

        // The event payload is capped at 255 characters, so a 300-character URL is sent as its
        // first 255.
        String url = mFeedUrl;
        if(mFeedUrl != null && mFeedUrl.length() > 255){
            url = mFeedUrl.substring(0,255);
        }

        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL, url);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Routed through onWebViewLoadFinished, so the share button appears only after the page
        // has loaded.
        adapter.setWebViewLoadFinishedListener(new ArticleAdapter.onWebViewLoadFinishedListener() {
            @Override
            public void onFinished(ShareJS shareJS) {
                onWebViewLoadFinished(shareJS);
            }
        });
    }

    @Override
    protected void initView() {
        fullScreenVideoView = (ViewGroup) findViewById(R.id.feeds_full_screen_video_view);
        noDataView = (ViewGroup) findViewById(R.id.feeds_none_view_view);
        super.initView();
        initTitle();
        // Scripting is enabled so the page can supply the ShareJS data used for sharing.
        adapter.setNeedJs(true);
        hideShareBtn();

        Intent intent = getIntent();

        if(intent != null){
            // The serializable key is tried first, and the parcelable key only when that gives
            // null.
            mFeedItem = intent.getSerializableExtra("feeddetail_feed_item");
            if(mFeedItem == null){
                mFeedItem = intent.getParcelableExtra("feeddetail_feed_item_parcelable");
            }
        }
    }

    @Override
    protected void initWindow() {
        setStatusTranslucent(true);
        super.initWindow();
    }

    /**
     * The click parameter is sent as "" when the item is not one of the three known types.
     */
    private void requestSimilarFromFeed() {
        if (mFeedItem == null) {
            return;
        }

        String click_parameter = "";

        if(mFeedItem  instanceof ZakerFeed){
            click_parameter = ((ZakerFeed)mFeedItem).click_parameter;
        }else if(mFeedItem instanceof SimilarRecommendList.Item){
            click_parameter = ((SimilarRecommendList.Item) mFeedItem).click_parameter;
        }else if(mFeedItem instanceof FeedItem){
            click_parameter = ((FeedItem) mFeedItem).click_parameter;
        }

        requestSimilar(0,mCategoryId,"",0,click_parameter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The read time runs from mStartTime to now. It is computed before the null check, though
        // it is used only when an item exists.
        long time = System.currentTimeMillis() - mStartTime;

        if(mFeedItem == null){
            return;
        }else if (mFeedItem instanceof ZakerFeed) {
            ZakerBaseFeed feed = ((ZakerFeed) mFeedItem );
            new ArticleReportClickRequest(
                    feed.action_type,
                    feed.article_id,
                    feed.action_from,
                    feed.channel_code,
                    String.valueOf(feed.from_type),
                    feed.token,
                    feed.click_parameter,
                    time).execute();
        }else if(mFeedItem  instanceof SimilarRecommendList.Item){
            SimilarRecommendList.Item feed = ((SimilarRecommendList.Item) mFeedItem);
            new ArticleReportClickRequest(
                    feed.action_type,
                    feed.article_id,
                    feed.action_from,
                    feed.channel_code,
                    String.valueOf(feed.from_type),
                    feed.token,
                    feed.click_parameter,
                    time).execute();
        }else if(mFeedItem instanceof FeedItem){

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards the stop to the adapter, which holds the web view content.
        if (null != adapter){
            adapter.onStop();
        }
    }

    @Override
    protected void onWebViewLoadFinished(ShareJS shareJS) {
        super.onWebViewLoadFinished(shareJS);
        // A null result keeps the button hidden and keeps any earlier mShareJS.
        if (shareJS != null) {
            mShareJS = shareJS;
            showShareBtn();
        }
    }

    /**
     * 分享文章到对应平台, type不空, 此文章不需要分享到其它平台
     *
     * @param type
     */
    @Override
    protected void share(ShareChannelType type) {
        // Sharing needs the article URL, so the method does nothing without it.
        if (TextUtils.isEmpty(mFeedUrl)) {
            return;
        }
        // The default text is used when the page gave no description. The same string is passed as
        // both of the builder's first two arguments.
        String content = "天气资讯";
        if (null != mShareJS && !TextUtils.isEmpty(mShareJS.mDes)) {
            content = mShareJS.mDes;
        }
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(content, content)
                .shareUrl(mFeedUrl)
                .netImagePath("https://www.weather-app.example/images/share-logo.png");
        // Sets the content type for each channel and removes the MESSAGE channel from the options.
        builder = builder.putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.WB, ShareContentType.TEXT)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
                .removeShareType(ShareChannelType.MESSAGE);
        ShareContentConfig config = builder.build();
        mShareManager = new MJThirdShareManager(this, null);
        // A null type uses the doShare overload that takes no channel. Otherwise the chosen
        // channel is passed straight through.
        if (type == null) {
            mShareManager.doShare(ShareFromType.Feed, config, false);
        } else {
            mShareManager.doShare(ShareFromType.Feed, type, config, false);
        }
    }

    @Override
    protected void requestComment(int offsetId) {
        // Fetches the page that starts at offsetId, using the page size and cursor from the base
        // class, and hands the results to the base comment callback.
        new FeedCommentListRequest(mFeedId, offsetId, mPageSize, mPageCursor, 0)
                .execute(this.getCommentCallback());
    }

    @Override
    protected void requestDetailHeader() {
    }

    @Override
    protected void sendComment(String comment, long commentId) {
        // Attaches the city id and name from the base class. The result goes to the base send
        // callback, called with true.
        new FeedCommentAddRequest(mFeedId, commentId, comment, "", 0, 0, getCityId(), getCityName())
                .execute(this.getSendCommentCallback(true));
    }

    @Override
    protected void deleteComment(ILiveViewComment commentEntity) {

    }

    @Override
    protected void sendPraise(int praise, PraiseView praiseView, LottieAnimationView tapPraise) {

    }

}
