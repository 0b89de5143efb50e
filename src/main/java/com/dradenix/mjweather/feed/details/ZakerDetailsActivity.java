/*
 * Shows one feed article's detail page. requestDetailHeader fetches the detail record, stores the
 * title, description, icon and URL for sharing, fills the adapter with counts, category, logo and
 * source, and then loads the article URL. Comment listing, adding and deleting, and praise, each
 * send a request whose result goes to a callback supplied by the base class. Sharing builds a
 * config from the stored fields, either with a bundled icon written to disk or after downloading
 * the feed icon, and then hands it to the share manager.
 */
package com.dradenix.mjweather.feed.details;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.dradenix.http.fdsapi.FeedCommentAddRequest;
import com.dradenix.http.fdsapi.FeedCommentDelRequest;
import com.dradenix.http.fdsapi.FeedCommentListRequest;
import com.dradenix.http.fdsapi.FeedDetailRequest;
import com.dradenix.http.fdsapi.FeedPraiseRequest;
import com.dradenix.http.fdsapi.entity.FeedDetails;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.adapter.AbsDetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.DetailAdapter;
import com.dradenix.mjweather.feed.utils.ResourceUtils;
import com.dradenix.praise.PraiseView;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "feed/zakerDetail")
public class ZakerDetailsActivity extends AbsDetailsActivity {

    /**
     * Fixed name for the fallback icon file, so each share without an icon URL overwrites the same
     * file instead of adding a new one.
     */
    public static final String SCREEN_SHOT_TEMP_FILE_NAME = "screen_shot_to_share.jpg";
    private DetailAdapter detailAdapter;
    /**
     * These four fields are filled only when the detail request succeeds and are read later by
     * share.
     */
    private String feedDesc;
    private String feedTitle;
    private String feedUrl;
    private String feedIconUrl;
    /**
     * Kept so that onDestroy can cancel a detail request that is still running.
     */
    private FeedDetailRequest detailRequest;
    private ViewGroup fullScreenVideoContainer;
    private ViewGroup noneViewContainer;


    /**
     * Forces QQ and WeChat timeline to share a web page and drops the SMS channel. A null channel
     * calls the doShare overload that takes no channel. Nothing is shared once the activity is
     * destroyed, which matters because this can run late, from a download callback.
     */
    final void shareWithBuilder(ShareChannelType channelType, final ShareContentConfig.Builder builder) {
        //本页不支持短信分享
        builder.putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
                .removeShareType(ShareChannelType.MESSAGE);
        if (isDestroyed()) {
            return;
        }
        if (channelType == null) {
            mShareManager.doShare(ShareFromType.Feed, builder.build(), false);
        } else {
            mShareManager.doShare(ShareFromType.Feed, channelType, builder.build(), false);
        }
    }

    @Override
    protected void deleteComment(ILiveViewComment comment) {
        new FeedCommentDelRequest(comment).execute(this.getDeleteCommentCallback(true));
    }

    @Override
    protected AbsDetailAdapter getAdapter() {
        // Both containers are passed here, so they must be looked up before the adapter is built,
        // or the adapter receives null.
        detailAdapter = new DetailAdapter(this, mCommentList, commonAdView, fullScreenVideoContainer, noneViewContainer, mCategoryId);
        return detailAdapter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_details;
    }

    @Override
    protected void initData() {
        requestDetailHeader();
        requestSimilar(mFeedId, mCategoryId, mRecJson, 0, "");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Forwards the ShareJS that the adapter reports when its web view finishes loading to the
        // base class handler.
        detailAdapter.setWebViewLoadFinishedListener(new DetailAdapter.onWebViewLoadFinishedListener() {
            @Override
            public void onFinished(ShareJS js) {
                onWebViewLoadFinished(js);
            }
        });

    }

    @Override
    protected void initView() {
        // Looked up before super.initView() so the containers already exist for getAdapter.
        // detailAdapter is used right after that call, so it must be set by then.
        fullScreenVideoContainer = (ViewGroup) findViewById(R.id.feeds_full_screen_video_view);
        noneViewContainer = (ViewGroup) findViewById(R.id.feeds_none_view_view);
        super.initView();
        initTitle();
        detailAdapter.setNeedJs(false);
    }

    @Override
    protected void initWindow() {
        setStatusTranslucent(true);
        super.initWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailRequest != null) {
            detailRequest.cancelRequest();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (detailAdapter != null) {
            detailAdapter.onStop();
        }
    }

    @Override
    protected void requestComment(int pageNum) {
        new FeedCommentListRequest(mFeedId,
                pageNum,
                mPageSize,
                mPageCursor,
                0)
                .execute(this.getCommentCallback());

    }

    @Override
    protected void requestDetailHeader() {
        // When offline, only the no-network view is shown and no request is sent.
        if (DeviceTool.isConnected()) {
            mStatusLayout.showLoadingView();
        } else {
            mStatusLayout.showNoNetworkView();
            return;
        }
        detailRequest = new FeedDetailRequest(mFeedId, mRecJson, mFromType);
        detailRequest.execute(new MJHttpCallback<FeedDetails>() {
            @Override
            protected void onSuccess(FeedDetails result) {
                // A response missing the feed record or its expand data goes through the same
                // onFailed path, so it shows the server error view.
                if (result.feedResBean == null) {
                    onFailed(new MJException(1005));
                    return;
                }
                if (result.feedResBean.feed_expand == null) {
                    onFailed(new MJException(1005));
                    return;
                }
                Gson gson = new Gson();
                // feed_expand arrives as a JSON string and is parsed into FeedExpand here.
                // Everything below reads from that parsed object.
                result.feedResBean.feedExpand = gson.fromJson(result.feedResBean.feed_expand, FeedExpand.class);
                feedDesc = result.feedResBean.feed_desc;
                feedTitle = result.feedResBean.feed_title;
                feedIconUrl = result.feedResBean.full_icon_url;
                feedUrl = result.feedResBean.full_feed_url;
                FeedDetails.FeedResBean detailsBean = result.feedResBean;
                FeedExpand expand = detailsBean.feedExpand;
                String url = expand.thirdUrl;
                mSourceUrl = expand.sourceUrl;
                mGeneralType = detailsBean.general_type;
                // The category tag appears only when the server flag is 1 and the entry type is
                // neither 0 nor 3. For example, flag 1 with mFromType 2 shows the tag, and flag 1
                // with mFromType 3 does not.
                if (detailsBean.bottom_channel_flag == 1 && mFromType != 0
                        && mFromType != 3) {
                    detailAdapter.setShowFeedCategoryTag(true);
                    detailAdapter.setFeedCategory(result.feedResBean.category_name);
                    detailAdapter.setFeedCategoryId(result.feedResBean.category_id);
                }
                mCommentNumView.setCommentNum(result.feedResBean.comment_number);
                detailAdapter.setGeneralType(mGeneralType);
                detailAdapter.setPraiseNum(result.feedResBean.praise_number, result.feedResBean.is_praise);
                detailAdapter.setCommentNum(result.feedResBean.comment_number);
                detailAdapter.setLogo(result.feedResBean.feedExpand.logo);
                detailAdapter.setSourceUrl(mSourceUrl);
                // Any isCaputer value other than 1 counts as 0.
                int isCapture = result.feedResBean.feedExpand.isCaputer == 1 ? 1 : 0;
                int wapType = result.feedResBean.feedExpand.wapType;
                // The third-party URL replaces full_feed_url only when capture is on and the URL
                // is non-empty. For example, isCaputer 1 with an empty thirdUrl keeps
                // full_feed_url.
                if (isCapture == 1 && !TextUtils.isEmpty(url)) {
                    feedUrl = url;
                }
                MJLogger.i("ZakerDetailsActivity", "url---" + feedUrl);
                loadUrl(feedUrl, wapType, detailAdapter);
                // Records a detail-view event for this feed id, with the general type as
                // property4.
                JSONObject object = new JSONObject();
                try {
                    object.put("property4", mGeneralType);
                } catch (JSONException e) {
                    MJLogger.e("AbsDetailsActivity", e);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL, mFeedId + "", object);
            }

            @Override
            protected void onFailed(MJException e) {
                mStatusLayout.showServerErrorView();
            }
        });

    }

    @Override
    protected void sendComment(String content, long mAtUid) {
        new FeedCommentAddRequest(mFeedId,//id
                mAtUid,//at_uid
                content, //内容
                "",
                0,
                0,
                getCityId(),
                getCityName())
                .execute(this.getSendCommentCallback(true));
    }

    @Override
    protected void sendPraise(int type, final PraiseView praiseView, final LottieAnimationView aniView) {
        // The flag blocks a second praise request while one is in flight.
        if (mIsPraiseLoading) {
            return;
        }
        mIsPraiseLoading = true;
        new FeedPraiseRequest(mFeedId, type).execute(this.getSendPraiseCallBack(praiseView, false, aniView));
    }

    @Override
    protected void share(final ShareChannelType channelType) {
        // While the loading view is up, the detail fields may still be null, so sharing is
        // skipped.
        if (mStatusLayout.isShowLoading()) {
            return;
        }
        final ShareContentConfig.Builder builder = new ShareContentConfig.Builder(feedTitle, feedDesc);
        builder.shareUrl(feedUrl);
        // A new share manager is created on every share, replacing any earlier one that
        // shareWithBuilder would use.
        mShareManager = new MJThirdShareManager(this, null);
        if (TextUtils.isEmpty(feedIconUrl)) {
            // With no icon URL, the bundled share icon is written as a JPEG at quality 80, and
            // sharing starts at once.
            Bitmap bitmap = ResourceUtils.getBitmapById(this, R.drawable.moji_share_icon, null);
            String localImagePath = FilePathUtil.getDirFeedShare() + SCREEN_SHOT_TEMP_FILE_NAME;
            FileTool.writeBitmap(localImagePath, bitmap, 80);
            builder.localImagePath(localImagePath);
            shareWithBuilder(channelType, builder);
        } else {
            String toWebPic = feedIconUrl;
            // The share directory is created if it is missing, and every file in it is deleted
            // before the new icon is downloaded.
            File shareFile = new File(FilePathUtil.getDirFeedShare());
            if(!shareFile.exists()){
                shareFile.mkdirs();
            }
            File[] fileArray = shareFile.listFiles();
            if(fileArray != null){
                for (File file:fileArray) {
                    file.delete();
                }
            }
            // A timestamped name gives each download its own path.
            String localImagePath = shareFile.getAbsolutePath() + File.separator + "sharepic_" + System.currentTimeMillis() + ".png";
            builder.localImagePath(localImagePath);
            new DownloadRequest(localImagePath, toWebPic, new ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Progress callbacks can arrive off the UI thread, so the share is posted back
                    // to the UI thread once the download reports done.
                    if (done) {
                        ZakerDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareWithBuilder(channelType, builder);
                            }
                        });
                    }
                }
            }).download(new DownloadRequest.DownloadCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(MJException e) {
                    // If the download fails, sharing still goes ahead with the same builder, whose
                    // local image path points at a file that was not written.
                    shareWithBuilder(channelType, builder);
                }
            });
        }
    }
}
