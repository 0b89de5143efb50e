/*
 * Shows a feed article detail page: it loads the article URL into the adapter-driven view, fetches
 * similar items, comments and ads, and wires comment posting, deletion and praise to request
 * classes keyed by the feed URL. For URLs opened from a push, it also fetches feedback options.
 * These fill a multi-select popup whose confirmed choices are submitted back. The share button
 * stays hidden until the web page reports share data through the adapter's load-finished listener,
 * and that data then supplies the share title. Stay time and open source are reported when the
 * page pauses.
 */
package com.dradenix.mjweather.feed.details;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.fdsapi.FeedbackContentRequest;
import com.dradenix.http.fdsapi.FeedbackSubmitRequest;
import com.dradenix.http.fdsapi.NativeCommentAddRequest;
import com.dradenix.http.fdsapi.NativeCommentDelRequest;
import com.dradenix.http.fdsapi.NativeCommentListRequest;
import com.dradenix.http.fdsapi.NativePraiseRequest;
import com.dradenix.http.fdsapi.entity.FeedbackContent;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.adapter.AbsDetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.DetailAdapter;
import com.dradenix.mjweather.ipc.view.MultiCheckPopupWindow;
import com.dradenix.praise.PraiseView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "feed/feedDetail")
public class FeedDetailsActivity extends AbsDetailsActivity {
    // popupWindow
    private View popBgView;
    /**
     * Created lazily on the first feedback click and reused afterwards; only its items are rebuilt
     * on each click.
     */
    private MultiCheckPopupWindow feedbackPopup;
    /**
     * Set only by a successful feedback-content response; its title and options feed both the
     * popup and the submit request.
     */
    private FeedbackContent feedbackContent;
    private ViewGroup fullScreenVideoContainer;
    private ViewGroup noneViewContainer;
    /**
     * Share data delivered by the page once it finishes loading; null until then, in which case a
     * default share title is used.
     */
    private ShareJS shareJs;

    private MultiCheckPopupWindow.PopWindowActionListener popWindowActionListener = new MultiCheckPopupWindow.PopWindowActionListener() {
        @Override
        public void onConfirmButtonClick(ArrayList<MultiCheckPopupWindow.Menu> selectMenus) {
            // Joins the selected option ids with commas, e.g. ids "3" and "7" become "3,7," and
            // the last character is then cut to give "3,7".
            StringBuilder builder = new StringBuilder();
            for (MultiCheckPopupWindow.Menu menu : selectMenus) {
                builder.append(menu.optionId).append(",");
            }
            int length = builder.length();
            builder.delete(length - 1, length);
            new FeedbackSubmitRequest(1, mFeedUrl, feedbackContent.title, builder.toString()).execute(new MJHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onSuccess(MJBaseRespRc feedBackResult) {
                    if (null == feedBackResult) {
                        return;
                    }

                    if (!feedBackResult.OK()) {
                        ToastTool.showToast(feedBackResult.getDesc());
                        return;
                    }
                    ToastTool.showToast("提交成功！");
                }

                @Override
                protected void onFailed(MJException e) {

                }
            });
        }

        @Override
        public void isShowing(boolean isShow) {
            // Dims the page behind the popup while it is open; popBgView is looked up in
            // clickFeedback, so it is null before the first click.
            if (popBgView != null) {
                popBgView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    };
    private DetailAdapter detailAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_details;
    }

    @Override
    protected void initData() {
        // Ad data loads only when both the ad view and its position were supplied by the base
        // activity.
        if (commonAdView != null && adPosition != null) {
            commonAdView.loadPositionData(adPosition);
        }

        // Feedback options are fetched only for articles opened with the push marker in their URL,
        // so showFeedback stays false for other entry points.
        if (!TextUtils.isEmpty(mFeedUrl) && mFeedUrl.contains("openfrom=push")) {
            loadFeedbackContent();
        }
        requestDetailHeader();
        requestSimilar(1L, 4L, "", 1, "");
        String url = mFeedUrl;
        // The URL sent with the event is capped at its first 255 characters; shorter URLs pass
        // unchanged.
        if (mFeedUrl != null && mFeedUrl.length() > 255) {
            url = mFeedUrl.substring(0, 255);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_OTHER, url);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Routes the adapter's load-finished callback into onWebViewLoadFinished, which is where
        // share data reaches this activity.
        detailAdapter.setWebViewLoadFinishedListener(new DetailAdapter.onWebViewLoadFinishedListener() {
            @Override
            public void onFinished(ShareJS shareJs) {
                onWebViewLoadFinished(shareJs);
            }
        });
    }

    @Override
    protected void onWebViewLoadFinished(ShareJS shareJs) {
        super.onWebViewLoadFinished(shareJs);
        // A null result leaves the share button hidden as set in initView and keeps any earlier
        // share data.
        if (shareJs != null) {
            this.shareJs = shareJs;
            showShareBtn();
        }

    }

    private void loadFeedbackContent() {
        new FeedbackContentRequest().execute(new MJHttpCallback<FeedbackContent>() {

            @Override
            protected void onSuccess(FeedbackContent feedbackContentTemp) {
                if (null == feedbackContentTemp) {
                    return;
                }

                if (!feedbackContentTemp.OK()) {
                    return;
                }

                // The options are stored only when the adapter exists, so feedbackContent and the
                // adapter's feedback data are set together or not at all.
                if (detailAdapter == null) {
                    return;
                }

                feedbackContent = feedbackContentTemp;
                detailAdapter.setFeedbackData(feedbackContentTemp);
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    @Override
    protected void initView() {
        // Looked up before super.initView so that both containers are already set when getAdapter
        // passes them to the new DetailAdapter.
        fullScreenVideoContainer = (ViewGroup) findViewById(R.id.feeds_full_screen_video_view);
        noneViewContainer = (ViewGroup) findViewById(R.id.feeds_none_view_view);
        super.initView();
        initTitle();
        // detailAdapter is assigned only in getAdapter, so it must already exist after
        // super.initView for this call to work.
        detailAdapter.setNeedJs(true);
        hideShareBtn();
        String where = getIntent().getStringExtra("where");
        // A "where" extra equal to "push" records a successful push open, with the feed URL as its
        // property.
        if (!TextUtils.isEmpty(where) && "push".equals(where)) {
            JSONObject object = new JSONObject();
            try {
                object.put("property1", mFeedUrl);
            } catch (JSONException e) {
                MJLogger.e("FeedDetailsActivity", e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, "xiaomo", object);
        }

    }

    @Override
    protected void initWindow() {
        // Translucency is requested before the base window setup runs.
        setStatusTranslucent(true);
        super.initWindow();
    }

    @Override
    protected void requestComment(int page) {
        new NativeCommentListRequest(mFeedUrl, page, mPageSize, mPageCursor).execute(getCommentCallback());
    }

    @Override
    protected void requestDetailHeader() {
        // With no connection, the no-network view is shown and nothing is loaded; otherwise the
        // loading view is shown until the page load reports back.
        if (DeviceTool.isConnected()) {
            mStatusLayout.showLoadingView();
            MJLogger.i("FeedDetailsActivity", "url---" + mFeedUrl);
            loadUrl(mFeedUrl, 0, detailAdapter);
            detailAdapter.setFeedUrl(mFeedUrl);
        } else {
            mStatusLayout.showNoNetworkView();
        }

    }

    @Override
    protected void share(ShareChannelType shareChannel) {
        if (TextUtils.isEmpty(mFeedUrl)) {
            return;
        }
        // Used whenever no share data has arrived or its description is empty; the same string
        // serves as both title and description.
        String title = "天气资讯";
        if (shareJs != null && !TextUtils.isEmpty(shareJs.mDes)) {
            title = shareJs.mDes;
        }

        // QQ and WeChat timeline share as web pages, Weibo as text, and the message channel is
        // removed from the choices.
        ShareContentConfig config = new ShareContentConfig.Builder(title, title)
            .shareUrl(mFeedUrl)
            .netImagePath("https://www.weather.example/templets/images/share-logo.png")
            .putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
            .putShareType(ShareChannelType.WB, ShareContentType.TEXT)
            .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
            .removeShareType(ShareChannelType.MESSAGE)
            .build();
        MJThirdShareManager shareManager = new MJThirdShareManager(this, null);
        // Kept in the inherited field so the base activity can reach the manager after this method
        // returns.
        mShareManager = shareManager;

        // A null channel uses the overload without a channel argument; otherwise the given channel
        // is passed straight through.
        if (shareChannel == null) {
            shareManager.doShare(ShareFromType.Operation, config, false);
        } else {
            shareManager.doShare(ShareFromType.Operation, shareChannel, config, false);
        }
    }

    @Override
    protected void clickFeedback() {
        popBgView = findViewById(R.id.v_pop_bg);

        if (feedbackPopup == null) {
            // The popup needs feedbackContent to be set, which showFeedback reports; its width is
            // the screen width minus 20dp.
            feedbackPopup = new MultiCheckPopupWindow(this).setTitle(feedbackContent.title)
                .setCustomWidth(DeviceTool.getScreenWidth() - DeviceTool.dp2px(20.0F))
                .setBackgroundDrawable(R.drawable.common_popup_window_background)
                .setCustomAnimationStyle(R.style.CommonPopAnimation)
                .setPopWindowActionListener(popWindowActionListener);
        }

        // The option list is rebuilt from feedbackContent on every click, so the popup always
        // matches the latest stored options.
        ArrayList<MultiCheckPopupWindow.Menu> menus = new ArrayList<>();
        for (FeedbackContent.Options op : feedbackContent.options) {
            MultiCheckPopupWindow.Menu menu = feedbackPopup.new Menu();
            menu.optionId = String.valueOf(op.optionId);
            menu.name = op.optionName;
            menus.add(menu);
        }
        feedbackPopup.setItems(menus);

        // 显示或关闭反馈窗口
        if (feedbackPopup.isShowing()) {
            feedbackPopup.dismiss();
        } else {
            // Opens centered horizontally, anchored to the title bar with a 50dp offset; a second
            // click while open closes it.
            feedbackPopup.showWindowCenterHorizontal(mMjTitleBar, DeviceTool.dp2px(50.0F));
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_PUSH_FEEDBACK_CLICK, mFeedUrl);
    }

    @Override
    protected void sendComment(String comment, long replyId) {
        new NativeCommentAddRequest(mFeedUrl, replyId, comment, "", 0, 0, getCityId(), getCityName()).execute(getSendCommentCallback(true));
    }

    @Override
    protected void sendPraise(int v_position, PraiseView view, LottieAnimationView lottieView) {
        // Ignores taps while a praise request is already marked as in flight; the flag is set
        // before the request so repeated taps send at most one.
        if (mIsPraiseLoading) {
            return;
        }
        mIsPraiseLoading = true;
        new NativePraiseRequest(mFeedUrl, v_position).execute(getSendPraiseCallBack(view, false, lottieView));
    }

    @Override
    protected void deleteComment(ILiveViewComment mLiveViewComment) {
        new NativeCommentDelRequest(mLiveViewComment).execute(getDeleteCommentCallback(false));
    }

    @Override
    protected AbsDetailAdapter getAdapter() {
        // The only place detailAdapter is assigned; it shares the comment list, ad view, video
        // containers and category id with the base activity.
        detailAdapter = new DetailAdapter(this, mCommentList, commonAdView, fullScreenVideoContainer, noneViewContainer, mCategoryId);
        return detailAdapter;
    }

    @Override
    protected boolean showFeedback() {
        // Feedback is offered only after the feedback-content request has succeeded and stored its
        // result.
        return feedbackContent != null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards the stop to the adapter, guarded because the adapter may not have been created
        // yet.
        if (detailAdapter != null) {
            detailAdapter.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.isEmpty(mFeedUrl)) {
            return;
        }
        // Stay time is the elapsed milliseconds since mStartTime, measured at each pause.
        long endTime = System.currentTimeMillis();
        long time = endTime - mStartTime;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("property1", mFeedUrl);
            // Source is taken from the first marker found in this order (push, banner, splash); a
            // URL with none of them is counted as "feeds".
            if (mFeedUrl.contains("openfrom=push")) {
                jsonObject.put("property2", "push");
            } else if (mFeedUrl.contains("openfrom=banner")) {
                jsonObject.put("property2", "banner");
            } else if (mFeedUrl.contains("openfrom=splash")) {
                jsonObject.put("property2", "splash");
            } else {
                jsonObject.put("property2", "feeds");
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.OPERATION_ARTICLE_STAY_TIME, "", time, jsonObject);
        } catch (JSONException e) {
            MJLogger.e("FeedDetailsActivity", e);
        }
    }
}
