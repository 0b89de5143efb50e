/*
 * Starts ad requests for many app positions by building a request object from the network packages
 * for each call and adapting its callback to the caller's callback type. Two maps keyed by ad
 * position, requestingFlags and requestTimes, form a repeat guard: the avatar methods and
 * getWeatherIndexAdInfo set the flag and start time, and the completion callbacks clear the flag.
 * The guard treats a position as free once 3500 ms have passed since its start time.
 * commentListId, set by getLiveCommentListAdInfo, is sent with every later single-ad request.
 * setTabAdInfo wires tab-bar icon and banner loading into the caller's views and keeps the
 * resulting TabAdControl for later use.
 */
package com.dradenix.mjad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.imageview.TabImageView;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.AvatarAdControl;
import com.dradenix.mjad.avatar.AvatarClothesAdControl;
import com.dradenix.mjad.avatar.AvatarPropsAdControl;
import com.dradenix.mjad.avatar.control.AvatarAdCombinedCallBack;
import com.dradenix.mjad.avatar.control.AvatarAdConCallback;
import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.avatar.network.AdAvatarCardRequest;
import com.dradenix.mjad.avatar.network.AdAvatarCardRequestCallback;
import com.dradenix.mjad.avatar.network.AdAvatarRequest;
import com.dradenix.mjad.avatar.network.AdAvatarRequestCallback;
import com.dradenix.mjad.avatar.network.AdAvatarSuitRequest;
import com.dradenix.mjad.avatar.network.AdAvatarSuitRequestCallback;
import com.dradenix.mjad.avatar.network.AvatarAssistDetailRequest;
import com.dradenix.mjad.avatar.network.AvatarAssistDetailRequestCallback;
import com.dradenix.mjad.avatar.network.AvatarDownloadStatisticsRequest;
import com.dradenix.mjad.avatar.network.AvatarDownloadStatisticsRequestCallback;
import com.dradenix.mjad.avatar.network.AvatarStarResourceRequest;
import com.dradenix.mjad.avatar.network.AvatarStarResourceRequestCallback;
import com.dradenix.mjad.avatar.network.AvatarSuitDetailRequest;
import com.dradenix.mjad.avatar.network.AvatarSuitDetailRequestCallback;
import com.dradenix.mjad.background.BgAdCallback;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.network.AdBackgroundRequest;
import com.dradenix.mjad.background.network.AdBgRequestCallback;
import com.dradenix.mjad.common.CommonAdCallback;
import com.dradenix.mjad.common.CommonMultiAdCallback;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdSuitClothesReqMsg;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.network.AdFeedStreamRequest;
import com.dradenix.mjad.common.network.AdFeedStreamRequestCallBack;
import com.dradenix.mjad.common.network.AdMultiRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.network.AdSplashRequest;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.tab.AdTabLoad;
import com.dradenix.mjad.tab.LoadAdTabListener;
import com.dradenix.mjad.tab.OnBindDataListener;
import com.dradenix.mjad.tab.TabAdControl;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Guard state and commentListId live in instance fields, so two instances never block or share
 * each other's requests.
 */
public class MojiAdRequest {
    /**
     * Passed to every request object and ad control built here, except the feed stream requests,
     * which take the caller's Activity instead.
     */
    private Context context;
    /**
     * Stays -1 until getLiveCommentListAdInfo stores a value. After that, every request built by
     * the four-argument getCommonAdInfo sends it, whatever the position.
     */
    private int commentListId = -1;
    /**
     * Start time in epoch milliseconds of the last guarded request per position. It is only
     * compared against the 3500 ms window.
     */
    private Map<AdCommonInterface.AdPosition, Long> requestTimes = new HashMap<>();
    /**
     * True while a guarded request is pending. A missing entry counts the same as false, and the
     * checks test for null before unboxing.
     */
    private Map<AdCommonInterface.AdPosition, Boolean> requestingFlags = new HashMap<>();
    /**
     * Holds the last control delivered to onLoadAdIconSuccess and outlives the setTabAdInfo call
     * that produced it. onLoadWeatherBlockingIconFailed reads it later.
     */
    private TabAdControl tabAdControl;

    public MojiAdRequest(Context context) {
        this.context = context;
    }

    /**
     * 获取头像小部件的广告
     */
    public void getAvatarAdControl(final AvatarAdConCallback callback) {
        // Proceeds when no flag is stored, the flag is false, or more than 3500 ms have passed
        // since the last start. For example, a request started at t=0 and still pending blocks a
        // call at t=2000 but lets one through at t=3600. A blocked call returns without invoking
        // the callback. getCombinedAvatarAd uses the same position key, so either method blocks
        // the other.
        if (requestingFlags.get(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES) == null || !requestingFlags.get(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES) || System.currentTimeMillis() - requestTimes.get(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES) > 3500L) {
            // The flag and start time are recorded before the request starts, so any call made
            // while it is pending sees the position as busy.
            requestingFlags.put(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES, true);
            requestTimes.put(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES, System.currentTimeMillis());
            // Sends no request message and feed id -1. requestAvatarAd caps the request at 3000
            // ms, which is inside the 3500 ms guard window.
            requestAvatarAd(null, new AdAvatarRequestCallback() {
                @Override
                public void onSuccess(AvatarAdInfo avatarAdInfo, String sessionId) {
                    AvatarAdControl avatarAdControl = null;
                    // A null ad info leaves avatarAdControl null, so the caller receives null
                    // rather than an empty control and must check for it.
                    if (avatarAdInfo != null) {
                        avatarAdControl = new AvatarAdControl();
                        // The clothes and property controls are filled from the same response,
                        // each with its own control object sharing the stored context.
                        avatarAdControl.avatarClothesAdControl = new AvatarClothesAdControl(context);
                        avatarAdControl.avatarClothesAdControl.setAdInfo(avatarAdInfo.avatarClothes);
                        avatarAdControl.avatarPropsAdControl = new AvatarPropsAdControl(context);
                        avatarAdControl.avatarPropsAdControl.setAdInfo(avatarAdInfo.avatarProperty);
                    }
                    callback.onSuccess(avatarAdControl, sessionId);
                    // On success the flag is cleared only after the caller's callback returns,
                    // while onFailed clears it first. If the success callback throws, only the
                    // 3500 ms window frees the position.
                    requestingFlags.put(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES, false);
                }

                @Override
                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                    requestingFlags.put(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES, false);
                    callback.onFailed(errorCode, sessionId);
                }
            }, -1);
        }
    }

    /**
     * 获取头像小部件中一个提示广告位的广告
     *
     * @param callback
     */
    public void getAvatarAssistDetail(final AvatarAssistDetailRequestCallback callback) {
        // Has no repeat guard: each call builds a fresh request object and starts it right away.
        AvatarAssistDetailRequest request = new AvatarAssistDetailRequest(context);
        request.getAdInfo(callback);
    }

    /**
     * 根据变装小卡id请求对应广告
     *
     * @param cardId
     * @param callback
     */
    public void getAvatarCardAdInfo(int cardId, final AdAvatarCardRequestCallback callback) {
        // The card id is fixed into this request object, so each card id needs its own call.
        AdAvatarCardRequest request = new AdAvatarCardRequest(context, cardId);
        request.getAdInfo(callback);
    }

    /**
     * 获取变装tab明星fragment广告位
     *
     * @param areaInfo
     * @param callback
     */
    public void getAvatarStarResourceRequest(AreaInfo areaInfo, AvatarStarResourceRequestCallback callback) {
        // Unlike the single-ad requests, the area info object itself is handed over rather than
        // just its city id.
        AvatarStarResourceRequest request = new AvatarStarResourceRequest(areaInfo, context);
        request.getAdInfo(callback);
    }

    /**
     * 根据套装id请求对应广告
     *
     * @param suitId
     * @param callback
     */
    public void getAvatarSuitInfo(AdAvatarSuitRequestCallback callback, int suitId) {
        AdAvatarSuitRequest request = new AdAvatarSuitRequest(context, suitId);
        request.getAdInfo(callback);
    }

    /**
     * 获取变装tab所有广告位
     *
     * @param callback
     */
    public void getAvatarSuitList(AvatarSuitDetailRequestCallback callback) {
        AvatarSuitDetailRequest request = new AvatarSuitDetailRequest(context);
        request.getAdInfo(callback);
    }

    /**
     * 获取换肤广告
     *
     * @param callback
     */
    public String getBackgroundAdInfo(final BgAdCallback callback, int localType) {
        // Wraps the caller's callback so that failures can also be reported to AdStatistics.
        AdBgRequestCallback adBgRequestCallback = new AdBgRequestCallback() {
            @Override
            public void onSuccess(ArrayList<AdBg> bgList, String session_id) {
                callback.onSuccess(bgList, session_id);
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String session_id) {
                // The caller is notified before the statistics call. NODATA reports
                // show_type_value_2, TIMEOUT reports show_type_value_4, and any other code is only
                // forwarded.
                callback.onFailed(errorCode, session_id);
                switch (errorCode) {
                    //无数据
                    case NODATA:
                        AdStatistics.getInstance().requestBgError(session_id, AdStatistics.getInstance().show_type_value_2);
                        break;
                    case TIMEOUT:
                        //本地超时
                        AdStatistics.getInstance().requestBgError(session_id, AdStatistics.getInstance().show_type_value_4);
                        break;
                    default:
                        break;
                }
            }
        };
        // The flag is set on the callback before the request is built and started, so the request
        // sees it from the start.
        adBgRequestCallback.setNeedMainThread(false);
        AdBackgroundRequest request = new AdBackgroundRequest(context, localType);
        request.getAdInfo(adBgRequestCallback);
        // The session id is read from the callback object as soon as getAdInfo returns, not from a
        // completion callback.
        return adBgRequestCallback.sessionId;
    }

    /**
     * 获取合并的变装组件广告
     *
     * @param reqMsg
     * @param callback
     */
    public void getCombinedAvatarAd(AdSuitClothesReqMsg reqMsg, final AvatarAdCombinedCallBack callback, int feedId) {
        MJLogger.v("zdx3", "   getCombinedAvatarAd 111111");
        // Uses the same 3500 ms guard and shared POS_AVATAR_SUIT_CLOTHES key as
        // getAvatarAdControl, but passes the caller's request message and feed id through.
        if (requestingFlags.get(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES) == null || !requestingFlags.get(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES) || System.currentTimeMillis() - requestTimes.get(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES) > 3500L) {
            requestingFlags.put(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES, true);
            requestTimes.put(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES, System.currentTimeMillis());
            MJLogger.v("zdx3", "   getCombinedAvatarAd    2222222 ");
            requestAvatarAd(reqMsg, new AdAvatarRequestCallback() {
                @Override
                public void onSuccess(AvatarAdInfo avatarAdInfo, String sessionId) {
                    // Forwards the raw AvatarAdInfo, including null, without wrapping it in
                    // controls as getAvatarAdControl does.
                    callback.onSuccess(avatarAdInfo, sessionId);
                    requestingFlags.put(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES, false);
                }

                @Override
                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                    requestingFlags.put(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES, false);
                    callback.onFailed(errorCode, sessionId);
                }
            }, feedId);
        }
    }

    /**
     * 获取单个广告
     *
     * @param areaInfo
     * @param callback
     */
    public void getCommonAdInfo(final AreaInfo areaInfo, AdCommonInterface.AdPosition adPosition, final CommonAdCallback callback) {
        // isLimitRepeatRequest is false here, so requestingFlags is never cleared for this
        // position. getWeatherIndexAdInfo uses the limiting overload instead.
        this.getCommonAdInfo(areaInfo, false, adPosition, callback);
    }

    /**
     *   下载广告货管统计
     * @param callback
     */
    public void getDownloadStatisticsRequest(AvatarDownloadStatisticsRequestCallback callback) {
        // Has no guard and no timeout override, so each call starts a separate request.
        AvatarDownloadStatisticsRequest request = new AvatarDownloadStatisticsRequest(context);
        request.getAdInfo(callback);
    }

    /**
     * 获取recyclerview广告
     *
     * @param callback
     */
    public void getFeedArticleStream(List<FeedInterval> intervals, List<Long> lastUsedIds, Activity function, final AdFeedStreamRequestCallBack callback) {
        // Always uses POS_FEED_ARTICLE_STREAM and builds the request on the given Activity rather
        // than the stored context.
        AdFeedStreamRequest adFeedStreamRequest = new AdFeedStreamRequest(function, AdCommonInterface.AdPosition.POS_FEED_ARTICLE_STREAM, intervals, lastUsedIds);
        adFeedStreamRequest.getAdInfo(callback);
    }

    /**
     * 获取recyclerview广告
     *
     * @param callback
     */
    public void getFeedChannelAdInfo(AdFeedStreamRequestCallBack callback, List<FeedInterval> intervals, int channelId, List<Long> lastUsedIds, AdCommonInterface.AdPosition adPosition, Activity function) {
        // Same as getFeedArticleStream, but the caller picks the position and adds a channel id to
        // the request.
        AdFeedStreamRequest adFeedStreamRequest = new AdFeedStreamRequest(function, adPosition, intervals,channelId, lastUsedIds);
        adFeedStreamRequest.getAdInfo(callback);
    }

    /**
     * moji迷您页评论列表位置的广告位请求接口
     *
     * @param commentListId
     * @param callback
     */
    public void getLiveCommentListAdInfo(int commentListId, CommonAdCallback callback) {
        // The id is stored before the check, so a call with -1 resets the field and skips the
        // request without invoking the callback. A call with 7 makes every later single-ad
        // request, such as the weather index entry, also send 7.
        this.commentListId = commentListId;
        if (commentListId > -1) {
            this.getCommonAdInfo(AdCommonInterface.AdPosition.POS_TIME_VIEW_COMMENTS_LIST_NEW, callback);
        }
    }

    /**
     * 我的页面广告
     *
     * @param builder
     * @param callback
     */
    public void getMeAdInfo(final AdCommonParamsBuilder builder, final CommonMultiAdCallback callback) {
        // With a null builder or callback nothing is sent and nothing is called back.
        if (builder != null && callback != null) {
            AdCommonRequestCallBack adRequestCallback = new AdCommonRequestCallBack() {
                @Override
                public void onSuccess(List<AdCommon> adCommonList, String sessionId) {
                    MJLogger.v("zdxicon", "  -----  getMultiAdInfo ---onSuccess --- --- ");
                    callback.onSuccess(adCommonList, sessionId);
                    // This method never sets or checks the flag. It only clears it when the
                    // builder asks for repeat limiting, and it does so after the caller has been
                    // notified.
                    if (builder.getIsLimitRepeatRequest()) {
                        requestingFlags.put(builder.getAdPosition(), false);
                    }
                }

                @Override
                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                    MJLogger.v("zdxicon", "  -----  getMultiAdInfo ---onFailed --sessionid- --- " + (TextUtils.isEmpty(sessionId) ? "" : sessionId) + "   error_code-- " + (errorCode != null ? errorCode.toString() : ""));
                    callback.onFailed(errorCode, sessionId);
                    if (builder.getIsLimitRepeatRequest()) {
                        requestingFlags.put(builder.getAdPosition(), false);
                    }
                }
            };
            // The 10-second total time is set on the callback before getAdInfo runs.
            // getMultiAdInfo keeps the callback's default.
            adRequestCallback.setTotalTime(10000L);//我的页面请求超时时间10s
            AdMultiRequest adRequest = new AdMultiRequest(builder.getFeedId(), builder.getCityId(), context, builder.getAdPosition());
            adRequest.getAdInfo(adRequestCallback);
        }
    }

    /**
     * 多个广告请求
     *
     * @param builder
     * @param callback
     */
    public void getMultiAdInfo(final AdCommonParamsBuilder builder, final CommonMultiAdCallback callback) {
        if (builder != null && callback != null) {
            // Same flow as getMeAdInfo but with no timeout override on the callback.
            AdMultiRequest adRequest = new AdMultiRequest(builder.getFeedId(), builder.getCityId(), context, builder.getAdPosition());
            adRequest.getAdInfo(new AdCommonRequestCallBack() {
                @Override
                public void onSuccess(List<AdCommon> adCommonList, String sessionId) {
                    MJLogger.v("zdxicon", "  -----  getMultiAdInfo ---onSuccess --- --- ");
                    callback.onSuccess(adCommonList, sessionId);
                    if (builder.getIsLimitRepeatRequest()) {
                        requestingFlags.put(builder.getAdPosition(), false);
                    }
                }

                @Override
                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                    MJLogger.v("zdxicon", "  -----  getMultiAdInfo ---onFailed --sessionid- --- " + (TextUtils.isEmpty(sessionId) ? "" : sessionId) + "   error_code-- " + (errorCode != null ? errorCode.toString() : ""));
                    callback.onFailed(errorCode, sessionId);
                    if (builder.getIsLimitRepeatRequest()) {
                        requestingFlags.put(builder.getAdPosition(), false);
                    }
                }
            });
        }
    }

    /**
     * 获取锁屏广告
     */
    public void getScreenLockAd() {
        // The city comes from the located area id rather than from the caller, and this method has
        // no callback, so its result only lands in preferences.
        AdCommonRequest adCommonRequest = new AdCommonRequest(MJAreaManager.getLocationAreaRealId(), context, AdCommonInterface.AdPosition.POS_LOCK_SCREEN_STREAM);
        adCommonRequest.getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> adCommonList, String sessionId) {
                MJLogger.v("LockScreen", "  --请求锁屏广告成功- " + Thread.currentThread().getName());
                // Only the first ad in the list is considered; any further ads are ignored.
                if (adCommonList != null && !adCommonList.isEmpty()) {
                    if (adCommonList.size() > 0) {
                        AdCommon ad = adCommonList.get(0);
                        // A valid first ad replaces the stored lock-screen frequency and ad. An
                        // invalid or null one falls to the reset branch.
                        if (ad != null && ad.checkScreenAdVilid()) {
                            MojiAdPreference mojiAdPreference = new MojiAdPreference();
                            mojiAdPreference.setScreenLockFrequncy(ad.lockFrequency);
                            // This start time only feeds the log below, which reports how long
                            // building the JSON took.
                            long time = System.currentTimeMillis();
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("id", ad.id);
                            jsonObject.addProperty("adShowParams", ad.adShowParams);
                            jsonObject.addProperty("showStaticsUrl", ad.showStaticsUrl);
                            jsonObject.addProperty("clickUrl", ad.clickUrl);
                            // Only four fields are kept: id, adShowParams, showStaticsUrl and
                            // clickUrl. Anything else on the ad is not persisted.
                            mojiAdPreference.setScreenLockAd(jsonObject.toString());
                            MJLogger.v("LockScreen", "  --请求锁屏广告成功- 计算gson转换耗时" + (System.currentTimeMillis() - time) + "    " + jsonObject.toString());
                        } else {
                            // Resetting the frequency, shown count and stored ad to empty keeps an
                            // earlier lock-screen ad from being shown after the server stops
                            // returning a valid one.
                            MojiAdPreference mojiAdPreference = new MojiAdPreference();
                            mojiAdPreference.setScreenLockFrequncy(0);
                            mojiAdPreference.setScreenLockFrequncyHasShow(0);
                            mojiAdPreference.setScreenLockAd("");
                        }
                    }
                } else {
                    // A null or empty list resets the same three preference values as an invalid
                    // ad.
                    MojiAdPreference mojiAdPreference = new MojiAdPreference();
                    mojiAdPreference.setScreenLockFrequncy(0);
                    mojiAdPreference.setScreenLockFrequncyHasShow(0);
                    mojiAdPreference.setScreenLockAd("");
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                // A failed request only logs, leaving the previously stored ad and counters in
                // place.
                MJLogger.v("LockScreen", "  --请求锁屏广告失败- ");
            }
        });
    }

    /**
     * 设置闪屏广告信息
     *
     * @param callback
     * @return 请求id
     */
    public String getSplashAdInfo(AdSplashRequestCallback callback) {
        // Changes the caller's callback before starting the request and returns the request's
        // session id straight after getAdInfo.
        callback.setNeedMainThread(false);
        AdSplashRequest splashRequest = new AdSplashRequest(context);
        splashRequest.getAdInfo(callback);
        return splashRequest.sessionId;
    }

    // 闪屏请求使用，结果回来之后会更新UI
    public String getSplashAdInfoMainThread(AdSplashRequestCallback callback) {
        // Unlike getSplashAdInfo, this sets setBackground(true) rather than
        // setNeedMainThread(false), and it passes true to the request constructor.
        callback.setBackground(true);
        AdSplashRequest splashRequest = new AdSplashRequest(context, true);
        splashRequest.getAdInfo(callback);
        return splashRequest.sessionId;
    }

    /**
     * 获取天气指数页面广告
     *
     * @param areaInfo
     * @param callback
     */
    public void getWeatherIndexAdInfo(AreaInfo areaInfo, final CommonAdCallback callback) {
        // The flag and timestamp are recorded here; the flag is cleared when the request finishes,
        // so checkIndexRequestCanBeExecuted blocks repeats while a request is in flight.
        if (checkIndexRequestCanBeExecuted()) {
            // For example, if the index entry was requested at t=1000 and is still pending, a call
            // at t=3000 does nothing and never invokes the callback.
            requestingFlags.put(AdCommonInterface.AdPosition.POS_WEATHER_HOME_INDEX_ENTRY, true);
            requestTimes.put(AdCommonInterface.AdPosition.POS_WEATHER_HOME_INDEX_ENTRY, System.currentTimeMillis());
            getCommonAdInfo(areaInfo, true, AdCommonInterface.AdPosition.POS_WEATHER_HOME_INDEX_ENTRY, callback);
        }
    }

    /**
     * Replaces the view's layout params with new LinearLayout params, so any margins or weight set
     * on the view earlier are dropped.
     */
    private void setImageSize(int width, int height, ImageView imageView) {
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void setTabAdInfo(List<TabImageView> tabImageViews, List<TextView> tabTvs, List<Integer> defaultImageRes,
                             ImageView ivTop, AdTabAndBlocking adTabAndBlocking, int isHasBadge, OnBindDataListener bindDataListener) {
        // All tab-bar results arrive through the listener below. Each callback writes straight
        // into the caller's views, with the weather, live and me tabs at the first, second and
        // last image views.
        new AdTabLoad(context, adTabAndBlocking, isHasBadge)
                .loadAd(new LoadAdTabListener() {
                    @Override
                    public void onBindData(AdTabAndBlocking blocking) {
                        // A null bind listener is allowed; the data is then simply not forwarded.
                        if (bindDataListener != null) {
                            bindDataListener.onBindData(blocking);
                        }
                    }

                    @Override
                    public void onLoadAdIconSuccess(TabAdControl tabAdControl) {
                        // The outer class name is needed because the parameter has the same name
                        // as the field.
                        MojiAdRequest.this.tabAdControl = tabAdControl;
                        List<TextView> tabTvList = tabTvs;
                        List<TabImageView> ivTabImageViews = tabImageViews;
                        // 超过四个tab时，取前四个和最后一个
                        if (ivTabImageViews.size() > 4 && tabTvList.size() > 4) {
                            ivTabImageViews = new ArrayList<>();
                            tabTvList = new ArrayList<>();
                            ivTabImageViews.add(tabImageViews.get(0));
                            ivTabImageViews.add(tabImageViews.get(1));
                            ivTabImageViews.add(tabImageViews.get(2));
                            ivTabImageViews.add(tabImageViews.get(3));
                            ivTabImageViews.add(tabImageViews.get(tabImageViews.size() - 1));

                            tabTvList.add(tabTvs.get(0));
                            tabTvList.add(tabTvs.get(1));
                            tabTvList.add(tabTvs.get(2));
                            tabTvList.add(tabTvs.get(3));
                            tabTvList.add(tabTvs.get(tabTvs.size() - 1));
                        }
                        // Icons are applied only if there are at least as many image views as
                        // drawables. Each of the first n tabs then gets a 48 dp square icon and
                        // loses its label, and recordShow runs only after icons were actually
                        // placed.
                        if (ivTabImageViews != null && tabAdControl != null && tabAdControl.drawables != null && ivTabImageViews.size() >= tabAdControl.drawables.size()) {
                            for (int i = 0; i < tabAdControl.drawables.size(); i++) {
                                setImageSize(DeviceTool.dp2px(48), DeviceTool.dp2px(48), ivTabImageViews.get(i));
                                ivTabImageViews.get(i).setImageDrawable(tabAdControl.drawables.get(i));
                                tabTvList.get(i).setVisibility(View.GONE);
                            }
                            tabAdControl.recordShow();
                        }
                    }

                    @Override
                    public void onLoadAdIconFailed() {
                        // Restores the default resources at wrap-content size and shows the
                        // labels, but only when there are at least as many image views as
                        // defaults. The label list is not size-checked here.
                        if (tabImageViews != null && defaultImageRes != null && tabImageViews.size() >= defaultImageRes.size()) {
                            for (int i = 0; i < defaultImageRes.size(); i++) {
                                setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, tabImageViews.get(i));
                                tabImageViews.get(i).setImageResource(defaultImageRes.get(i));
                                tabTvs.get(i).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onLoadAdBottomFailed() {
                        if (context != null) {
                            // The fallback for the top image is a plain color drawable using the
                            // black text color.
                            ivTop.setImageDrawable(new ColorDrawable(DeviceTool.getColorById(R.color.moji_text_color_black)));
                        }
                    }

                    @Override
                    public void onLoadAdBottomSuccess(String adImageUrl) {
                        // Picasso loads the image asynchronously and shows the same black color if
                        // the load fails. No placeholder is shown while loading.
                        Picasso.get().load(adImageUrl)
                                .error(new ColorDrawable(DeviceTool.getColorById(R.color.moji_text_color_black)))
                                .into(ivTop);
                    }

                    @Override
                    public void onLoadAdTopFailed() {
                        // The empty string tells EventBus subscribers that there is no top image,
                        // while the success path sends the URL.
                        EventBus.getDefault().post(new UpdateTopTabEvent(""));
                    }

                    @Override
                    public void onLoadAdTopSuccess(String adTopImageUrl) {
                        EventBus.getDefault().post(new UpdateTopTabEvent(adTopImageUrl));
                    }

                    @Override
                    public void onLoadBlockingDragButtonSuccess() {
                        if (bindDataListener != null) {
                            bindDataListener.onLoadDragBtnSuccess();
                        }
                    }

                    @Override
                    public void onLoadDisasterBlockFailed() {

                    }

                    @Override
                    public void onLoadDisasterBlockingIconFailed() {

                    }

                    @Override
                    public void onLoadDisasterBlockingIconSuccess(Drawable disasterDrawable) {

                    }

                    @Override
                    public void onLoadLiveBlockingIconFailed() {
                        // The live tab is fixed at index 1, so all three lists need at least two
                        // entries before the placeholder is restored.
                        if (tabImageViews.size() > 1 && tabTvs.size() > 1 && defaultImageRes.size() > 1) {
                            //设置失败的占位图
                            setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, tabImageViews.get(1));
                            tabImageViews.get(1).setImageResource(defaultImageRes.get(1));
                            tabTvs.get(1).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadLiveBlockingIconSuccess(Drawable drawable) {
                        if (tabImageViews.size() >= 2 && tabTvs.size() >= 2) {
                            // Same 48 dp sizing as the batch icons, so a blocking icon lines up
                            // with icons set in onLoadAdIconSuccess.
                            setImageSize(DeviceTool.dp2px(48), DeviceTool.dp2px(48), tabImageViews.get(1));
                            tabImageViews.get(1).setImageDrawable(drawable);
                            tabTvs.get(1).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadMeBlockFailed() {
                        if (bindDataListener != null) {
                            bindDataListener.onMeBlockFailed();
                        }
                    }

                    @Override
                    public void onLoadMeBlockingIconFailed() {
                        // The me tab is taken to be the last entry of each list, and the default
                        // resource is also taken from the end of its list.
                        if (tabImageViews.size() > 2 && tabTvs.size() > 2 && defaultImageRes.size() > 2) {
                            setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, tabImageViews.get(tabImageViews.size() - 1));
                            tabImageViews.get(tabImageViews.size() - 1).setImageResource(defaultImageRes.get(defaultImageRes.size() - 1));
                            tabTvs.get(tabTvs.size() - 1).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadMeBlockingIconSuccess(Drawable drawable) {
                        // Requires three or more tabs, so with two tabs the me tab icon is never
                        // replaced even though the last tab exists.
                        if (tabImageViews.size() >= 3 && tabTvs.size() >= 3) {
                            setImageSize(DeviceTool.dp2px(48), DeviceTool.dp2px(48), tabImageViews.get(tabImageViews.size() - 1));
                            tabImageViews.get(tabImageViews.size() - 1).setImageDrawable(drawable);
                            tabTvs.get(tabTvs.size() - 1).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadVideoTabIconFailed() {

                    }

                    @Override
                    public void onLoadVideoTabMemberFailed() {

                    }

                    @Override
                    public void onLoadWeatherBlockingIconFailed() {
                        // The weather tab is index 0. Its placeholder is restored only when all
                        // three lists are non-empty.
                        if (tabImageViews.size() > 0 && tabTvs.size() > 0 && defaultImageRes.size() > 0) {
                            //设置失败的占位图
                            setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, tabImageViews.get(0));
                            tabImageViews.get(0).setImageResource(defaultImageRes.get(0));
                            tabTvs.get(0).setVisibility(View.VISIBLE);
                        }
                        if (bindDataListener != null) {
                            // Syncs the first drawable from the stored tabAdControl, which may
                            // come from an earlier icon load. If none is held, null is passed.
                            bindDataListener.onSyncWeatherBlockTabIcon(tabAdControl != null && tabAdControl.drawables != null && !tabAdControl.drawables.isEmpty() ? tabAdControl.drawables.get(0) : null);
                        }
                    }

                    @Override
                    public void onLoadWeatherBlockingIconSuccess(Drawable drawable) {
                        // The bind listener is notified only inside the size check, so with no
                        // tabs the weather icon is not synced at all.
                        if (tabImageViews.size() >= 1 && tabTvs.size() >= 1) {
                            setImageSize(DeviceTool.dp2px(48), DeviceTool.dp2px(48), tabImageViews.get(0));
                            tabImageViews.get(0).setImageDrawable(drawable);
                            tabTvs.get(0).setVisibility(View.GONE);
                            if (bindDataListener != null) {
                                bindDataListener.onSyncWeatherBlockTabIcon(drawable);
                            }
                        }
                    }
                });
    }

    //验证每一个index广告请求的事件间隔
    public boolean checkIndexRequestCanBeExecuted() {
        // Returns true when there is no flag, the flag is false, no start time exists, or more
        // than 3500 ms have passed. For example, a start at t=0 that is still pending gives false
        // at t=3000 and true at t=3501.
        return requestingFlags.get(AdCommonInterface.AdPosition.POS_WEATHER_HOME_INDEX_ENTRY) == null || !requestingFlags.get(AdCommonInterface.AdPosition.POS_WEATHER_HOME_INDEX_ENTRY).booleanValue() || requestTimes.get(AdCommonInterface.AdPosition.POS_WEATHER_HOME_INDEX_ENTRY) == null || System.currentTimeMillis() - requestTimes.get(AdCommonInterface.AdPosition.POS_WEATHER_HOME_INDEX_ENTRY) > 3500L;
    }

    /**
     * 变装广告
     *
     * @param feedId
     */
    private void requestAvatarAd(AdSuitClothesReqMsg reqMsg, AdAvatarRequestCallback callback, int feedId) {
        // The 3000 ms total time is set on the callback before the request starts, so both avatar
        // entry points get it.
        callback.setTotalTime(3000L);
        new AdAvatarRequest(context, reqMsg, feedId).getAdInfo(callback);
    }

    /**
     * 获取单个广告
     *
     * @param adPosition
     * @param callback
     */
    public void getCommonAdInfo(AdCommonInterface.AdPosition adPosition, CommonAdCallback callback) {
        // With no area the city id becomes -1, and the repeat flag is never touched.
        this.getCommonAdInfo(null, false, adPosition, callback);
    }

    /**
     * 获取单个广告
     *
     * @param areaInfo
     * @param isLimitRepeatRequest
     * @param callback
     */
    public void getCommonAdInfo(final AreaInfo areaInfo, final boolean isLimitRepeatRequest, final AdCommonInterface.AdPosition adPosition, final CommonAdCallback callback) {
        // The city id falls back to -1 when areaInfo is null, and the current commentListId field
        // is sent whatever the position.
        AdCommonRequest request = new AdCommonRequest(areaInfo != null ? areaInfo.cityId : -1, context, adPosition, commentListId);
        request.getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> adCommonList, String sessionId) {
                // The callback always receives a non-null list, which is empty when the response
                // had no ads.
                List<CommonAdControl> list = new ArrayList<>();
                if (adCommonList != null && adCommonList.size() > 0) {
                    for (AdCommon adCommon : adCommonList) {
                        // Each ad is wrapped in its own control that shares the stored context,
                        // keeping the response order.
                        CommonAdControl click = new CommonAdControl(context);
                        click.setAdInfo(adCommon);
                        list.add(click);
                    }
                }
                callback.onSuccess(list, sessionId);
                // When limiting is on, the flag is cleared after the caller's callback in both
                // outcomes, which frees the position for the next guarded call.
                if (isLimitRepeatRequest) {
                    requestingFlags.put(adPosition, false);
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                callback.onFailed(errorCode, sessionId);
                if (isLimitRepeatRequest) {
                    requestingFlags.put(adPosition, false);
                }
            }
        });
    }
}
