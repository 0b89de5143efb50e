/*
 * Runs a pull-to-refresh news channel list. On the first onCreateView it reads the category, city
 * and ad position from its arguments, then shows a stored response or requests a new one. Each
 * requestFeeds call starts two requests: one for feed-stream ads and one for the recommend list.
 * When the list arrives, applyResponse merges whatever ads mAdList holds at that moment by their
 * index, links neighbouring items, and appends or prepends to the banner, top and main lists that
 * subclasses draw through initViews, setLoadState and onFeedsUpdated. Ad views on screen are
 * tracked by adapter position in adViews, so scrolling, showing, pausing and resuming can record
 * their exposure and drive their video playback.
 */
package com.dradenix.mjweather.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.RecommendRequest;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdFeedStreamDetailParamManager;
import com.dradenix.mjad.common.data.AdFeedStreamParamManager;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.common.network.AdFeedStreamRequest;
import com.dradenix.mjad.common.network.AdFeedStreamRequestCallBack;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjweather.feed.adapter.BaseZakerListAdapter;
import com.dradenix.mjweather.feed.adapter.ChannelCommendFragmentListAdapter;
import com.dradenix.mjweather.feed.adapter.ChannelZakerFragmentListAdapter;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.mjweather.feed.details.VideoDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.feed.utils.FeedUtils;
import com.dradenix.mjweather.feed.view.FeedMultipleStatusLayout;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelBaseFragment extends FeedBaseFragment implements BaseZakerListAdapter.OnAdViewShownListener {
    /**
     * Argument key for the ad scene; onCreateView compares its value with each AdPosition number
     * written as a decimal string.
     */
    public static final String AD_POSITION = "ad_position";
    /**
     * Behavior code used by refreshDataByTabClick; like PULL_DOWN it also requests the top banner
     * ad and prepends the results.
     */
    public static final int TAB_CLICK = 4;
    /**
     * Behavior codes shared by requestFeeds and applyResponse. RE_NEW and CACHE_SHOW replace the
     * lists, PULL_UP appends a next page, and PULL_DOWN and PULL_LAST_POSITION prepend; only
     * CACHE_SHOW, which comes from loadCachedChannel, shows no update tip.
     */
    protected static final int RE_NEW = 0;
    protected static final int PULL_UP = 1;
    protected static final int PULL_DOWN = 2;
    protected static final int PULL_LAST_POSITION = 3;
    protected static final int CACHE_SHOW = 5;
    /**
     * 轮播图列表
     */
    protected ArrayList<ZakerFeed> mBannerList = new ArrayList<>();
    /**
     * 置顶列表
     */
    protected ArrayList<ZakerFeed> mTopList = new ArrayList<>();
    /**
     * Main item list in display order, with ad placeholders mixed in as items whose show_type is
     * -2.
     */
    protected ArrayList<ZakerFeed> mZakerList = new ArrayList<>();
    /**
     * Ads from the latest ad response that wait for mergeAds; cleared when each request starts, on
     * ad failure, and after each merge that had ads.
     */
    protected ArrayList<AdCommon> mAdList = new ArrayList<>();
    /**
     * Ids of received ads. onSuccess hands them to the param manager only when the list was
     * already merged, and mergeAds clears them.
     */
    protected ArrayList<Long> mAvertIDs = new ArrayList<>();
    protected int mCategoryId;
    protected RecyclerView mRecyclerView;
    /**
     * 信息流广告唯一id
     */
    protected String mSessionId;
    protected BaseZakerListAdapter mAdapter;
    protected int mCityId;
    protected int mFromType;
    /**
     * Taken from the arguments with a default of true; it decides whether the pull container can
     * scroll.
     */
    private boolean needPullToRefresh;
    protected String mCardTitle;
    private PullToFreshContainer pullContainer;
    private FeedMultipleStatusLayout statusLayout;
    /**
     * Guards requestFeeds against overlapping calls. Both recommend callbacks clear it, and a call
     * made while it is set is dropped, not queued.
     */
    private boolean loading;
    /**
     * Cursor sent with each recommend request; every successful response replaces it, and the
     * retry button resets it to empty.
     */
    private String pageCursor;
    /**
     * Set in onResume; onDestroy reports the time since then as the stay duration.
     */
    private long resumeTime;
    private View rootView;
    private TextView updateCountView;
    /**
     * Page counters: RE_NEW and PULL_UP pre-increment nextPage, so the first sends 1; the other
     * behaviors pre-decrement prevPage, so the first sends -1. Nothing in this class resets them.
     */
    private int nextPage = 0;
    private int prevPage = 0;
    private ILoadListener loadListener;
    /**
     * True once mergeAds has run for the current request. Ads that arrive later are not inserted,
     * and their ids are passed on for the next request instead.
     */
    private boolean adMerged;
    /**
     * Only message what=1 is used here: the step-by-step shrink of the update tip.
     */
    private Handler handler = new MyHandler(getContext());
    private AdCommonInterface.AdPosition adPosition = AdCommonInterface.AdPosition.POS_FEED_STREAM_INFORMATION;
    /**
     * Tracked ad views keyed by adapter position; recordAdViews fills it, and releaseAdViews
     * empties entries outside a range.
     */
    private ConcurrentHashMap<Integer, FeedAdView> adViews = new ConcurrentHashMap<Integer, FeedAdView>();
    /**
     * The first prependFeeds call stamps publishBaseTime with the current time, and every item
     * prepended afterwards gets that same publish_time.
     */
    private boolean publishTimeUnset = true;
    private long publishBaseTime;
    /**
     * Set once any loaded item carries the local tag; nothing in this class clears it.
     */
    protected boolean mHasLocalItem = false;

    /**
     * 释放可见范围之外的广告view
     *
     * @param firstPos 第一个可见位置
     * @param lastPos  最后一个可见位置
     */
    private void releaseAdViews(int firstPos, int lastPos) {
        MJLogger.d("cl_video", "firstPos： " + firstPos + ",    lasPos：" + lastPos);
        Iterator<Map.Entry<Integer, FeedAdView>> iterator = adViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, FeedAdView> entry = iterator.next();
            int position = entry.getKey();
            // Keeps entries from one position before firstPos through lastPos and releases the
            // rest with a hidden show record. For example, (3, 7) keeps keys 2 to 7. Callers pass
            // (-1, -1) to release every non-negative position.
            if (position >= firstPos - 1 && position <= lastPos)
                continue;
            entry.getValue().recordShow(false, false);
            iterator.remove();
        }
    }

    /**
     * Reads the stored response string for this city and category and parses it. Malformed JSON is
     * swallowed and treated as no cache. The result is applied as CACHE_SHOW, and the method
     * returns true only when the parsed list reports OK.
     */
    private boolean loadCachedChannel() {
        String cachedZakerListObj = FeedPrefer.getInstance().getChannelRequestCache(mCityId, mCategoryId);
        if (!TextUtils.isEmpty(cachedZakerListObj)) {
            Gson gson = new GsonBuilder().create();
            ZakerList zakerListObj = null;
            try {
                zakerListObj = gson.fromJson(cachedZakerListObj, ZakerList.class);
            } catch (JsonSyntaxException e) {
            }
            if (zakerListObj != null && zakerListObj.OK()) {
                //不论之前的page_cursor为什么值, 将其清空
                zakerListObj.page_cursor = "";
                applyResponse(CACHE_SHOW, zakerListObj);
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels any shrink still pending so a new tip restarts cleanly, then shows the text at 25dp.
     * After 3 s, MyHandler takes 8px off every 8 ms. If 25dp is 75px, the heights go 75, 67, …, 3,
     * and the tenth message hides the view.
     */
    private void showUpdateTip(String text) {
        handler.removeMessages(1);
        updateCountView.getLayoutParams().height = DeviceTool.dp2px(25);
        updateCountView.requestLayout();
        updateCountView.setVisibility(View.VISIBLE);
        updateCountView.setText(text);
        Message msg = handler.obtainMessage(1, updateCountView);
        handler.sendMessageDelayed(msg, 3000);
    }

    /**
     * Builds a Type carrying generic arguments so Gson can rebuild parameterized objects at
     * runtime; a null owner marks a top-level type.
     */
    static ParameterizedType parameterizedTypeOf(final Class collectionType, final Type... elementTypes) {
        return new ParameterizedType() {

            @Override
            public Type getRawType() {
                return collectionType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return elementTypes;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Parses json as ZakerList with clazz as its type argument, so the elements are built as clazz
     * instances.
     */
    public static ZakerList fromJson(String json, Class clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, parameterizedTypeOf(ZakerList.class, clazz));
    }

    /**
     * Marks the view as shown and stores it under its adapter position, replacing any view held
     * there before.
     */
    private void cacheAdView(FeedAdView adView, int pos) {
        adView.recordShow(true, false);
        adViews.put(pos, adView);
    }

    /**
     * Sets the sticky local flag if any item's tag_new equals the local tag exactly. Once the flag
     * is set, every call fires the local event, new or classic depending on whether mFromType is
     * 1, with the city id.
     */
    private void checkLocalItems(ArrayList<ZakerFeed> feeds){
        boolean containsLocal = false;
        if(feeds != null && !feeds.isEmpty()){
            for(ZakerFeed item : feeds){
                if(!TextUtils.isEmpty(item.tag_new) && "本地".equals(item.tag_new)){
                    containsLocal = true;
                    break;
                }
            }
        }

        if(containsLocal){
            mHasLocalItem = true;
        }

        if(mHasLocalItem){
            if(mFromType == 1){
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_LOCAL, mCityId + "");
            }else{
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_LOCAL, mCityId + "");
            }
        }
    }

    /**
     * 记录可见范围内的广告view
     *
     * @param startPos 第一个可见位置
     * @param endPos   最后一个可见位置
     */
    private void recordAdViews(int startPos, int endPos, LinearLayoutManager linearLayoutManager) {
        MJLogger.d("cl_video", "startPos： " + startPos + ",    endPos：" + endPos);
        FeedAdView adView;
        FeedAdView adView2;
        RecyclerView.ViewHolder viewHolder;
        int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
        for (int i = startPos; i < endPos + 1; i++) {
            int pos = i - firstPos;
            //防止第一行到最后一行之间的跨度过大，导致中间一些ViewHode被回收了
            if (pos >= 0 && pos < mRecyclerView.getChildCount()) {
                View child = mRecyclerView.getChildAt(pos);
                viewHolder = mRecyclerView.getChildViewHolder(child);
                if (viewHolder != null && viewHolder instanceof ChannelCommendFragmentListAdapter.AdViewHolder) {
                    adView = ((ChannelCommendFragmentListAdapter.AdViewHolder) viewHolder).feedAdView;
                    if (adView != null)
                        cacheAdView(adView, i);
                }
                if (viewHolder != null && viewHolder instanceof ChannelZakerFragmentListAdapter.AdViewHolder) {
                    adView2 = ((ChannelZakerFragmentListAdapter.AdViewHolder) viewHolder).feedAdView;
                    if (adView2 != null)
                        cacheAdView(adView2, i);
                }
            }

        }
    }

    /**
     * 请求推荐feeds
     *
     * @param behavior 刷新方式
     */
    private void requestFeeds(final int behavior) {
        if (loading) {
            return;
        }
        loading = true;

        // 网络异常提示
        if (behavior != PULL_UP && !DeviceTool.isConnected()) {
            showUpdateTip("当前网络异常，请检查网络设置");
        }

        // 获取最新广告请求前，恢复广告合并标志
        adMerged = false;
        // 已插入的信息流广告清零
        mAdList.clear();

        // 广告间隔设置
        List<FeedInterval> feedIntervals = null;
        // Intervals and advert ids come from the manager that matches adPosition; with any other
        // position both stay null.
        if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_INFORMATION) {
            feedIntervals = AdFeedStreamParamManager.getInstance().getFeedIntervals(mCategoryId);
        } else if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS) {
            feedIntervals = AdFeedStreamDetailParamManager.getInstance().getFeedIntervals(mCategoryId);
        }

        // AdvertIDs
        ArrayList<Long> advertIDList = null;
        if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_INFORMATION) {
            advertIDList = AdFeedStreamParamManager.getInstance().getAdvertIDs();
        } else if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS) {
            advertIDList = AdFeedStreamDetailParamManager.getInstance().getAdvertIDs();
        }

        // Exposure event fires for every behavior except RE_NEW.
        if (behavior != RE_NEW)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW,"2");

        // Only pull-down and tab-click refreshes ask the listener for the top banner ad and post
        // the stay-cord event.
        if (behavior == PULL_DOWN || behavior == TAB_CLICK) {
            MJLogger.v("zdxFeedTopBanner", "    feed信息流数据状态变化 ，请求顶部banner广告  behavior-- " + behavior);
            if (loadListener != null)
                loadListener.OnLoadFeedTopAd();
            MJLogger.v("zdxstaycord", "    拉绳子广告位请求  下拉刷新与点击tab  behavior-- " + behavior);
            Bus.getInstance().post(new UpdateStayCordEvent());
        }

        // getContext() is cast to Activity here. The last flag is false only for PULL_UP.
        AdFeedStreamRequest feedStreamRequest = new AdFeedStreamRequest((Activity) getContext(), adPosition,
                feedIntervals, mCategoryId,
                advertIDList, behavior == PULL_UP ? false : true);
        feedStreamRequest.getAdInfo(new AdFeedStreamRequestCallBack() {

            @Override
            public void onSuccess(List<AdCommon> adCommons, String sessionId) {
                // The session id is stored even on failure, so the next mergeAds tags placeholders
                // with the latest one.
                mSessionId = sessionId;
                // 请求成功，重置下一次请求AdvertIDs
                if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_INFORMATION) {
                    AdFeedStreamParamManager.getInstance().resetAdvertIDs();
                } else if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS) {
                    AdFeedStreamDetailParamManager.getInstance().resetAdvertIDs();
                }
                mAdList.clear();
                if (null != adCommons && !adCommons.isEmpty()) {
                    for (AdCommon adCommon : adCommons) {
                        // 过滤不可用的广告点位
                        if (adCommon != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {

                            // Intervals sent back with an ad are saved per category, so the next
                            // request's interval lookup above uses them.
                            if (null != adCommon.feedIntervals && !adCommon.feedIntervals.isEmpty()) {
                                if (adCommon.position == MojiAdPosition.POS_FEED_STREAM_INFORMATION) {
                                    AdFeedStreamParamManager.getInstance().setFeedIntervals(
                                            mCategoryId, adCommon.feedIntervals);
                                } else if (adCommon.position == MojiAdPosition.POS_FEED_STREAM_DETAILS) {
                                    AdFeedStreamDetailParamManager.getInstance().setFeedIntervals(
                                            mCategoryId, adCommon.feedIntervals);
                                }
                            }

                            mAdList.add(adCommon);

                            // 记录AdvertIDs
                            if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                mAvertIDs.add(adCommon.id);
                            } else if (adCommon.advertId > 0) {
                                mAvertIDs.add(adCommon.advertId);
                            }
                        }
                    }

                    // If the list response has already been merged, these ads never reach the
                    // list; their ids go to the param manager for the next request.
                    if (adMerged) {
                        if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_INFORMATION) {
                            AdFeedStreamParamManager.getInstance().addAdvertIDs(mAvertIDs);
                        } else if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS) {
                            AdFeedStreamDetailParamManager.getInstance().addAdvertIDs(mAvertIDs);
                        }
                    }
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                mSessionId = sessionId;
                // Clearing here means a later list response merges no ads.
                mAdList.clear();
                MJLogger.v("feedad3", "   ERROR_CODE  " + errorCode.toString());
            }
        });
        // 请求开始
        setLoadState(1);
        int behaviorParam;
        // Example: the first RE_NEW sends 1 and a following PULL_UP sends 2, while the first
        // PULL_DOWN sends -1 and the next -2.
        if (behavior == RE_NEW || behavior == PULL_UP) {
            behaviorParam = ++nextPage;
        } else {
            behaviorParam = --prevPage;
        }
        new RecommendRequest(mCategoryId, mCityId, pageCursor, behaviorParam).execute(new MJHttpCallback<ZakerList>() {

            @Override
            protected void onSuccess(ZakerList lists) {
                loading = false;
                pullContainer.onComplete();
                pageCursor = lists.page_cursor;
                if (lists.feed_list == null || lists.feed_list.isEmpty()) {
                    if (mZakerList.isEmpty()) {
                        statusLayout.showEmptyView();
                    } else {
                        showUpdateTip("为您更新了0条新内容");
                    }
                    // 无更多数据
                    setLoadState(4);
                } else {
                    applyResponse(behavior, lists);
                    statusLayout.showContentView();
                }
            }

            @Override
            protected void onConvertNotUI(ZakerList lists) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(lists);
                if (lists != null && lists.OK()) {
                    Gson gson = new GsonBuilder().create();
                    String objString = gson.toJson(lists);
                    FeedPrefer.getInstance().setChannelRequestCache(mCityId, mCategoryId, objString);
                    if (TextUtils.isEmpty(pageCursor) && lists.feed_list != null) {
                        for (int i = 0; i < lists.feed_list.size(); i++) {
                            for (ZakerFeed feedItem : mZakerList) {
                                if (feedItem.feed_title != null && feedItem.feed_title.equals(lists.feed_list.get(i).feed_title)) {
                                    lists.feed_list.remove(i);
                                    i--;
                                    break;
                                }
                            }

                        }
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                pullContainer.onComplete();
                if (mZakerList.isEmpty()) {
                    if (loadCachedChannel()) {
                        statusLayout.showContentView();
                    } else {
                        statusLayout.showNoNetworkView();
                    }
                } else {
                    // 请求失败
                    setLoadState(5);
                    showUpdateTip("当前网络异常，请检查网络设置");
                }
            }
        });
    }

    /**
     * Merges the response into the three lists according to behavior, then reports the new-item
     * count. deltaNum is the number of ad placeholders inserted: 10 items merged into 12 gives 2,
     * and a negative difference is clamped to 0.
     */
    private void applyResponse(int behavior, ZakerList lists) {
        int deltaNum = 0;
        switch (behavior) {
            case RE_NEW:
            case CACHE_SHOW:
                this.mBannerList.clear();
                mTopList.clear();
                mZakerList.clear();

                // Banners and top items are translated and appended, and their feed_expand is
                // parsed on the way in.
                appendFeeds(FeedUtils.translateZakerFeedList(lists.recommend_banner_list), mBannerList);
                appendFeeds(FeedUtils.translateZakerFeedList(lists.top_list), mTopList);

                //广告支持
                ArrayList<ZakerFeed> newFeeds = mergeAds(lists.feed_list, behavior, mSessionId, mBannerList != null && mBannerList.size() > 0);
                if (lists.feed_list != null && newFeeds != null) {
                    deltaNum = newFeeds.size() - lists.feed_list.size();
                    if (deltaNum < 0) {
                        deltaNum = 0;
                    }
                }
                appendFeeds(newFeeds, mZakerList);
                linkNeighborFeeds(this.mZakerList);
                checkLocalItems(mZakerList);
                if (mFromType == 1) {
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG.FEEDS_CATEGORYL_NEW_LOAD, "0", mCategoryId);
                } else {
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG.FEEDS_CATEGORYL_LOAD, "0", mCategoryId);
                }
                break;
            case PULL_DOWN:
            case PULL_LAST_POSITION:
            case TAB_CLICK:
                // Banners are replaced, but top items are prepended to the existing top list.
                this.mBannerList.clear();

                prependFeeds(FeedUtils.translateZakerFeedList(lists.recommend_banner_list), mBannerList);
                prependFeeds(FeedUtils.translateZakerFeedList(lists.top_list), mTopList);

                newFeeds = mergeAds(lists.feed_list, behavior, mSessionId, mBannerList != null && mBannerList.size() > 0);
                if (lists.feed_list != null && newFeeds != null) {
                    deltaNum = newFeeds.size() - lists.feed_list.size();
                    if (deltaNum < 0) {
                        deltaNum = 0;
                    }
                }
                // When the server marks the response current and items exist, the old first item
                // becomes the only last-position marker. That marks the boundary between the new
                // prepended items and the older ones.
                if (lists.is_current != 0 && mZakerList.size() > 0) {
                    Iterator<ZakerFeed> iterator = mZakerList.iterator();
                    while (iterator.hasNext()) {
                        ZakerFeed feedItem = iterator.next();
                        if (feedItem.is_last_position)
                            feedItem.is_last_position = false;
                    }
                    mZakerList.get(0).is_last_position = true;
                }
                prependFeeds(newFeeds, this.mZakerList);
                linkNeighborFeeds(this.mZakerList);

                // Event sub-type: 0 for replace and cache, 1 for pull-down, 2 for pull-up, 3 for
                // last-position and 4 for tab click.
                String eventSub = "1";
                if (behavior == PULL_LAST_POSITION) {
                    eventSub = "3";
                } else if (behavior == TAB_CLICK) {
                    eventSub = "4";
                }
                if (mFromType == 1) {
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG.FEEDS_CATEGORYL_NEW_LOAD, eventSub, mCategoryId);
                } else {
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG.FEEDS_CATEGORYL_LOAD, eventSub, mCategoryId);
                }
                break;
            case PULL_UP:
                this.mBannerList.clear();
                appendFeeds(FeedUtils.translateZakerFeedList(lists.recommend_banner_list), mBannerList);
                appendFeeds(FeedUtils.translateZakerFeedList(lists.top_list), mTopList);

                newFeeds = mergeAds(lists.feed_list, behavior, mSessionId, mBannerList != null && mBannerList.size() > 0);
                appendFeeds(newFeeds, mZakerList);
                linkNeighborFeeds(this.mZakerList);
                if (mFromType == 1) {
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG.FEEDS_CATEGORYL_NEW_LOAD, "2", mCategoryId);
                } else {
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG.FEEDS_CATEGORYL_LOAD, "2", mCategoryId);
                }
                break;
        }

        // 无新数据时标记为没有更多
        if (lists.feed_list == null || lists.feed_list.size() == 0) {
            setLoadState(4);
        }
        //提示本次更新的条数
        if (behavior != PULL_UP && behavior != CACHE_SHOW) {
            // deltaNum is added only when feed_list is non-null. Example: 8 feeds, 2 ads, 1 top
            // and 3 banners give 14.
            int feedListSize = lists.feed_list == null ? 0 : lists.feed_list.size() + deltaNum;
            int topListSize = lists.top_list == null ? 0 : lists.top_list.size();
            int recommend_banner_listSize = lists.recommend_banner_list == null ? 0 : lists.recommend_banner_list.size();
            int count = feedListSize + topListSize + recommend_banner_listSize;
            showUpdateTip("为您更新了" + count + "条新内容");
        }
        // Subclass hook; runs after every list change in this method, including cache display.
        onFeedsUpdated();
        //本条目显示视频类型广告后，对视频类型的广告进行数据刷新
        if (behavior == PULL_DOWN || behavior == TAB_CLICK || behavior == RE_NEW || behavior == PULL_LAST_POSITION) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int startPos = linearLayoutManager.findFirstVisibleItemPosition();
                    int endPos = linearLayoutManager.findLastVisibleItemPosition();
                    releaseAdViews(-1, -1);
                    recordAdViews(startPos, endPos, linearLayoutManager);
                }
            });
        }

    }


    private boolean isCacheExpired() {
        long lastReadTime = FeedPrefer.getInstance().getChannelRequestCacheTime(mCityId, mCategoryId);
        long deltaTime = System.currentTimeMillis() - lastReadTime;
        // Valid only when the cache was stored 0 to 30 minutes ago; a stored time in the future
        // counts as expired. For example, 10 minutes is 600000 ms, which is at most 1800000, so
        // the cache is not expired.
        return !(deltaTime >= 0 && deltaTime <= 30 * 60 * 1000);
    }

    /**
     * Gives each non-ad item its immediate neighbours' identifiers: full_feed_url for from_type 4
     * or 5, feed_id otherwise. An ad neighbour yields an empty string instead of being skipped, so
     * in [A, ad, B] A.next and B.previous are both empty.
     */
    private void linkNeighborFeeds(ArrayList<ZakerFeed> list) {
        int feedCount = list.size();
        String previousFeed;
        String nextFeed;
        for (int i = 0; i < feedCount; i++) {
            if (list.get(i).show_type == -2) {
                //广告位置不做处理
                continue;
            }
            if (i - 1 >= 0 && list.get(i - 1).show_type != -2) {
                ZakerBaseFeed refer = list.get(i - 1);
                previousFeed = refer.from_type == 4 || refer.from_type == 5 ? refer.full_feed_url : String.valueOf(refer.feed_id);
            } else {
                previousFeed = "";
            }
            if (i + 1 < feedCount && list.get(i + 1).show_type != -2) {
                ZakerBaseFeed refer = list.get(i + 1);
                nextFeed = refer.from_type == 4 || refer.from_type == 5 ? refer.full_feed_url : String.valueOf(refer.feed_id);
            } else {
                nextFeed = "";
            }
            list.get(i).previous_feed = previousFeed;
            list.get(i).next_feed = nextFeed;
        }
    }

    /**
     * Appends in order and parses each non-empty feed_expand JSON into feedExpand.
     */
    private void appendFeeds(ArrayList<ZakerFeed> newFeeds, ArrayList<ZakerFeed> orgFeeds) {
        if (newFeeds != null) {
            Gson gson = new Gson();
            ZakerFeed item;
            for (Iterator ite = newFeeds.iterator(); ite.hasNext(); ) {
                item = (ZakerFeed) ite.next();
                //解析feedExpand
                if (!TextUtils.isEmpty(item.feed_expand)) {
                    item.feedExpand = gson.fromJson(item.feed_expand, FeedExpand.class);
                }
                orgFeeds.add(item);
            }
        }
    }

    /**
     * Inserts the whole batch at index 0, keeping its internal order, after stamping each item
     * with the shared base publish time.
     */
    private void prependFeeds(ArrayList<ZakerFeed> newFeeds, ArrayList<ZakerFeed> orgFeeds) {
        if (newFeeds != null) {
            if (publishTimeUnset) {
                publishTimeUnset = false;
                publishBaseTime = new Date().getTime();
            }
            Gson gson = new Gson();
            for (ZakerFeed item : newFeeds) {
                item.feedExpand = gson.fromJson(item.feed_expand, FeedExpand.class);
                item.publish_time = publishBaseTime;
            }

            orgFeeds.addAll(0, newFeeds);
        }
    }

    /**
     * Translates the feeds and inserts placeholders for mAdList sorted by index. adMerged is set
     * even when there are no ads, so late ads are deferred. Ads whose index exceeds the feed count
     * are dropped, and their ids are saved for the next request. A kept ad at an index too large
     * for the list is not inserted.
     */
    private ArrayList<ZakerFeed> mergeAds(ArrayList<ZakerBaseFeed> zakerFeeds, int behavior, String sessionId, boolean hasBanner) {
        ArrayList<ZakerFeed> zakerFeedss = FeedUtils.translateZakerFeedList(zakerFeeds);
        adMerged = true;
        if (mAdList != null && mAdList.size() > 0) {
            //插入广告
            if (zakerFeedss != null && zakerFeedss.size() > 0) {
                int adCount = 0;
                int roundCount = mAdList.size();
                // Bubble sort in ascending index order; the adCount offset below depends on this
                // order.
                for (int j = 0; j < roundCount; j++) {
                    for (int i = 0; i < mAdList.size() - 1; i++) {
                        if (mAdList.get(i).index > mAdList.get(i + 1).index) {
                            AdCommon tmpCommon = mAdList.get(i);
                            mAdList.set(i, mAdList.get(i + 1));
                            mAdList.set(i + 1, tmpCommon);
                        }
                    }
                }
                //计算滤除advertId
                List<Long> avertIDList = new ArrayList<>();
                for (Iterator<AdCommon> ite = mAdList.iterator(); ite.hasNext(); ) {
                    AdCommon item = ite.next();
                    if (item != null && item.index > zakerFeedss.size()) {
                        // 备投放， id/ advertId。不插入广告，然后删除
                        if (item.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            // 第三方备投放记录id
                            avertIDList.add(item.id);
                            ite.remove();
                        } else if (item.advertId > 0) {
                            avertIDList.add(item.advertId);
                            ite.remove();
                        }
                    }
                }
                for (Iterator<AdCommon> ite = mAdList.iterator(); ite.hasNext(); ) {
                    AdCommon item = ite.next();
                    // Ads with a negative id are skipped. The banner adjustment rewrites
                    // item.index on the AdCommon itself.
                    if (item.id >= 0) {
                        ZakerFeed adItem = new ZakerFeed();
                        adItem.show_type = -2;
                        adItem.sessionId = sessionId;
                        adItem.adCommon = item;
                        int mSize = zakerFeedss.size();
                        //存在banner且非上拉加载时，广告下标减一
                        if (hasBanner && item.index > 0 && behavior != PULL_UP)
                            item.index = item.index - 1;
                        // adCount shifts each index past the placeholders already inserted. With
                        // 10 feeds and ads at 2 and 5, the ads land at 2 and 6. With a banner
                        // outside PULL_UP, the indexes become 1 and 4, and the ads land at 1 and
                        // 5. An index equal to the current size appends.
                        if (item.index + adCount < mSize) {
                            zakerFeedss.add((int) item.index + adCount, adItem);
                            adCount++;
                        } else if (item.index + adCount == mSize) {
                            zakerFeedss.add(adItem);
                            adCount++;
                        }
                    }
                }
                if (avertIDList.size() > 0) {
                    if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_INFORMATION) {
                        AdFeedStreamParamManager.getInstance().addAdvertIDs(avertIDList);
                    } else if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS) {
                        AdFeedStreamDetailParamManager.getInstance().addAdvertIDs(avertIDList);
                    }
                }
            }
            //插入完成后清除ads防止下次被获取到
            mAdList.clear();
            mAvertIDs.clear();
        }
        return zakerFeedss;
    }

    /***
     * 刷新可见区域的广告view
     */
    public void checkCurrentAdViews(boolean isShown) {
        if (mRecyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPos = linearLayoutManager.findLastVisibleItemPosition();

            if (!isShown) {
                releaseAdViews(-1, -1);
            } else {
                releaseAdViews(firstPos, lastPos);
                recordAdViews(firstPos, lastPos, linearLayoutManager);
            }
        }
        if (isShown)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW,"2");
    }

    /**
     * 控制广点通视频广告的播放状态
     *
     * @param videoControlType 控制类型
     */
    public synchronized void gdtVideoControl(GDTVideoControlType videoControlType) {
        MJLogger.v("zdxgdtvideo", " -----gdtVideoControl   channel base fragment --- " + videoControlType);
        if (adViews == null)
            return;
        for(Map.Entry<Integer,FeedAdView> entry: adViews.entrySet()){
            FeedAdView feedAdView = entry.getValue();
            int[] location = new int[2];
            if (feedAdView != null) {
                feedAdView.getLocationOnScreen(location);
                if (location[1] < DeviceTool.getScreenHeight() && location[1] > feedAdView.getHeight() && feedAdView.getVisibility()==View.VISIBLE) {
                    if(videoControlType == GDTVideoControlType.ONRESUME){
                        feedAdView.gdtVideoControl(videoControlType);
                    }
                } else {
                    feedAdView.gdtVideoControl(videoControlType);
                }
            }
        }
    }

    /**
     * from_type is 0 from a channel and 3 otherwise. The whole feed is passed as a Serializable
     * alongside its fields.
     */
    protected void jumpArticle(ZakerFeed feed, boolean fromChannel) {
        Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.clear();
        bundle.putLong("feeddetail_feed_id", new Long(feed.feed_id));
        bundle.putInt("feeddetail_category_id", mCategoryId);
        bundle.putString("feeddetail_title", "晴空资讯");
        bundle.putString("feeddetail_rec_json", feed.rec_json);
        bundle.putInt("feeddetail_from_type", fromChannel ? 0 : 3);
        bundle.putString("feeddetail_feed_url", feed.full_feed_url);
        bundle.putInt("feeddetail_height", feed.video_h);
        bundle.putInt("feeddetail_width", feed.video_w);
        bundle.putSerializable("feeddetail_feed_item", feed);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The video check comes first, so a show_type 7 or 9 item opens the video page whatever its
     * from_type.
     */
    protected void jumpDetail(ZakerFeed feed, boolean fromChannel) {
        if (feed.show_type == 7 || feed.show_type == 9) {
            jumpVideoDatail(feed, fromChannel);
        } else if (feed.from_type >= 4) {
            jumpArticle(feed, fromChannel);
        } else {
            jumpZaker(feed, fromChannel);
        }
    }

    /**
     * Requires feedExpand.thirdUrl, and does nothing without it. Every net= value is replaced by
     * the lower-cased network type, or one is appended with ? or &. With type WIFI, page?a=1
     * becomes page?a=1&net=wifi, and page?net=4g becomes page?net=wifi.
     */
    protected void jumpInsideBrowser(ZakerFeed feed) {
        if (feed != null && feed.feedExpand != null && feed.feedExpand.thirdUrl != null) {
            String thirdUrl = feed.feedExpand.thirdUrl;
            if (feed.third_is_video == 1) {
                EventManager.getInstance().notifEventWithProperty(EVENT_TAG.FEEDS_CATEGORYL_RECOMMEND_VIDEO_CLICK,
                        feed.from_type + "", thirdUrl);
            }
            // 替换或追加当前网络类型参数
            String netType = DeviceTool.getNetworkType().toLowerCase();
            String url = thirdUrl.replaceAll("(net=[^&]*)", "net=" + netType);
            if (!url.contains("net=")) {
                url = url + (url.contains("?") ? "&" : "?") + "net=" + netType;
            }
            MJRouter.getInstance().build("web/activity").withString("target_url", url)
                    .withString("title", mCardTitle).start();
        }
    }

    /**
     * NEW_TASK lets the viewer start from any context; the URL is handed to the system unchanged.
     */
    protected void jumpOutsideBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Unlike the other detail jumps, it sends no category id or feed object. It starts through the
     * host activity with request code 10, so the result goes to the activity.
     */
    protected void jumpVideoDatail(ZakerFeed feed, boolean fromChannel) {
        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.clear();
        bundle.putLong("feeddetail_feed_id", new Long(feed.feed_id));
        bundle.putString("feeddetail_title", "晴空资讯");
        bundle.putString("feeddetail_rec_json", feed.rec_json);
        bundle.putInt("feeddetail_from_type", fromChannel ? 0 : 3);
        bundle.putString("feeddetail_feed_url", feed.full_feed_url);
        bundle.putInt("feeddetail_height", feed.video_h);
        bundle.putInt("feeddetail_width", feed.video_w);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 10);
    }

    /**
     * Same extras as jumpArticle without the serialized feed, sent to the Zaker detail page.
     */
    protected void jumpZaker(ZakerFeed feed, boolean fromChannel) {
        Intent intent = new Intent(getActivity(), ZakerDetailsActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.clear();
        bundle.putLong("feeddetail_feed_id", new Long(feed.feed_id));
        bundle.putInt("feeddetail_category_id", mCategoryId);
        bundle.putString("feeddetail_title", "晴空资讯");
        bundle.putString("feeddetail_rec_json", feed.rec_json);
        bundle.putInt("feeddetail_from_type", fromChannel ? 0 : 3);
        bundle.putString("feeddetail_feed_url", feed.full_feed_url);
        bundle.putInt("feeddetail_height", feed.video_h);
        bundle.putInt("feeddetail_width", feed.video_w);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //配置变化后刷新列表
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                mCategoryId = bundle.getInt("categoryId");
                mCardTitle = bundle.getString("cardTitle");
                needPullToRefresh = bundle.getBoolean("needPullToFresh", true);
                mFromType = bundle.getInt("fromType", 0);
                AreaInfo areaInfo = bundle.getParcelable("areainfo");
                if (areaInfo != null) {
                    mCityId = areaInfo.cityId;
                }
                if (bundle.getString(AD_POSITION) != null) {
                    String scene = bundle.getString(AD_POSITION);
                    if (!TextUtils.isEmpty(scene)) {
                        // An unrecognized or empty scene keeps the default information-stream
                        // position.
                        if (scene.equals("" + AdCommonInterface.AdPosition.POS_FEED_STREAM_INFORMATION.getNumber())) {
                            adPosition = AdCommonInterface.AdPosition.POS_FEED_STREAM_INFORMATION;
                        } else if (scene.equals("" + AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS.getNumber())) {
                            adPosition = AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS;
                        }
                    }
                }
            }
            // Registered before any load, so comment-count events are not missed; onDestroy
            // unregisters.
            EventBus.getDefault().register(this);
            rootView = inflater.inflate(R.layout.fragment_zaker_list, container, false);
            statusLayout = (FeedMultipleStatusLayout) rootView.findViewById(R.id.status_layout);
            pullContainer = (PullToFreshContainer) rootView.findViewById(R.id.pulltofreshcontainer);
            pullContainer.setCanScroll(needPullToRefresh);
            pullContainer.setTextColor(0xCD4294EA);
            updateCountView = (TextView) rootView.findViewById(R.id.update_item_count);
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            // Runs before the mAdapter checks below, so an adapter a subclass creates here
            // receives the last-position and ad-shown listeners.
            initViews();
            statusLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the cursor so the retry starts from a fresh first page.
                    showLoadDialog("正在载入...", 1000);
                    dismissLoadDialog();
                    pageCursor = "";
                    requestFeeds(RE_NEW);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW,"2");
                }
            });
            pullContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
                @Override
                public void onContainerRefresh() {
                    requestFeeds(PULL_DOWN);
                }

                @Override
                public void onRefreshComplete() {

                }
            });
            if (mAdapter != null) {
                mAdapter.setLastPositionClickListener(new BaseZakerListAdapter.OnLastPositionClickListener() {
                    @Override
                    public void onClick() {
                        // Scrolls to the top and shows the spinner without firing the refresh
                        // listener, so only PULL_LAST_POSITION is requested.
                        mRecyclerView.scrollToPosition(0);
                        pullContainer.doRefreshWithOutListener();
                        requestFeeds(PULL_LAST_POSITION);
                    }
                });
                //广告view展示的回调
                mAdapter.setOnAdViewShownListener(this);
            }
            // 接近底部时加载更多，停止滑动时刷新可见广告
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                private boolean nearEnd;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Loads more when scrolling settles near the end; the loading flag drops
                    // repeats while a page is in flight.
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) && nearEnd) {
                        requestFeeds(PULL_UP);
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        MJLogger.d("cl_video", "newState == RecyclerView.SCROLL_STATE_IDLE");
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int startPos = linearLayoutManager.findFirstVisibleItemPosition();
                        int endPos = linearLayoutManager.findLastVisibleItemPosition();
                        releaseAdViews(startPos, endPos);
                        recordAdViews(startPos, endPos, linearLayoutManager);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Near the end means the last visible position is within the final six items;
                    // with 30 items that is position 24 or higher.
                    if (linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - 5 - 1) {
                        nearEnd = true;
                    } else {
                        nearEnd = false;
                    }
                }
            });
            if (mAdapter != null) {
                mAdapter.setCategoryId(mCategoryId);
            }
            // Starts with the spinner showing. Online, it requests when the cache is older than 30
            // minutes or missing, and otherwise shows the cache. Offline, it shows the cache or
            // the no-network view.
            pullContainer.doRefreshWithOutListener();
            if (DeviceTool.isConnected()) {
                if (isCacheExpired()) {
                    statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_2);
                    requestFeeds(RE_NEW);
                } else if (loadCachedChannel()) {
                    pullContainer.onComplete();
                } else {
                    statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_2);
                    requestFeeds(RE_NEW);
                }
            } else {
                if (loadCachedChannel()) {
                    pullContainer.onComplete();
                } else {
                    statusLayout.showNoNetworkView();
                }
            }
        }
        return rootView;
    }

    /**
     * Called once from onCreateView after the views are found and before listeners are attached.
     */
    abstract void initViews();

    /**
     * Receives 1, 4 or 5 from this class; their display meaning lies with the subclass.
     */
    abstract void setLoadState(int status);

    /**
     * Called at the end of every applyResponse so the subclass can refresh its adapter.
     */
    abstract void onFeedsUpdated();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Acts only on a reattach whose RecyclerView already has a layout manager. If the first
        // visible item is view type 0 and banners exist, it reports the first banner's id.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            int currentPos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (mRecyclerView.getAdapter().getItemViewType(currentPos) == 0 && mBannerList.size() > 0) {
                JSONObject properties = new JSONObject();
                ZakerFeed feedItem = mBannerList.get(0);
                try {
                    properties.put("property1", feedItem.banner_id);
                } catch (JSONException e) {
                    MJLogger.e("ChannelBaseFragment", e);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER, mCategoryId
                        + "", properties);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Through gdtVideoControl, only ad views that fail the on-screen test receive the pause.
        gdtVideoControl(GDTVideoControlType.ONPAUSE);

    }

    @Override
    public void onShow() {
        // Records the visible ad views without releasing the others first.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int startPos = linearLayoutManager.findFirstVisibleItemPosition();
        int endPos = linearLayoutManager.findLastVisibleItemPosition();
        recordAdViews(startPos, endPos, linearLayoutManager);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Measures from the last onResume. The video subclass reports under its own duration event
        // and every other subclass under the index one.
        long duration = System.currentTimeMillis() - resumeTime;
        if (updateCountView != null) {
            updateCountView.setVisibility(View.GONE);
        }
        if (this instanceof ChannelVideoFragment) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_VIDEO_DURATION, mCategoryId + "", duration);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_INDEX_DURATION, mCategoryId + "", duration);
        }
        // Drops pending tip-shrink messages so none run after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentCount(UpdateCommentCountEvent event) {
        if (event != null) {
            for (ZakerFeed feedItem : mZakerList) {
                //处理视频和文章
                if (feedItem.feed_id == event.feedID) {
                    feedItem.comment_number = event.count;
                }
            }

            for (ZakerFeed feedItem : mBannerList) {
                //处理专题
                if (feedItem.native_param.contains(String.valueOf(event.feedID))) {
                    if (feedItem.native_param.contains("subject_id")) {
                        feedItem.subject_cmcount = event.count;
                    } else {
                        feedItem.comment_count = event.count;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        if (mAdapter != null) {
            ProcessPrefer processPrefer = new ProcessPrefer();
            mAdapter.updateVIPState(processPrefer.getIsVip());
        }
        gdtVideoControl(GDTVideoControlType.ONRESUME);
    }

    /**
     * Scrolls to the top and shows the spinner without firing its listener, then requests
     * TAB_CLICK; a call made while loading only scrolls.
     */
    public void refreshDataByTabClick() {
        mRecyclerView.scrollToPosition(0);
        pullContainer.doRefreshWithOutListener();
        requestFeeds(TAB_CLICK);
    }

    /**
     * Only scrolls; no request is made.
     */
    public void scrollToChannelTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void setOnLoadListener(ILoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * For views that pass the on-screen test, only isOpen true takes effect. On a details position
     * it plays only when the city's feeds are on top, and otherwise sends false. Views that fail
     * the test get false on a details position unless isOpen is true and the feeds are on top;
     * elsewhere they get isOpen.
     */
    public void stopVideoPlay(Boolean isOpen) {
        for(Map.Entry<Integer,FeedAdView> entry: adViews.entrySet()){
            FeedAdView feedAdView = entry.getValue();
            int[] location = new int[2];
            if (feedAdView != null) {
                feedAdView.getLocationOnScreen(location);
                if (location[1] < DeviceTool.getScreenHeight() && location[1] > feedAdView.getHeight() && feedAdView.getVisibility()==View.VISIBLE) {
                    if(isOpen){
                        if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS) {
                            if (WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCityId)) {
                                feedAdView.videoAdControl(isOpen);
                            } else {
                                feedAdView.videoAdControl(false);
                            }
                        } else {
                            feedAdView.videoAdControl(isOpen);
                        }
                    }
                } else {

                    if (adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS) {
                        if (isOpen && WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCityId)) {
                            feedAdView.videoAdControl(isOpen);
                        } else {
                            feedAdView.videoAdControl(false);
                        }
                    } else {
                        feedAdView.videoAdControl(isOpen);
                    }
                }
            }
        }

    }

    /**
     * Called by requestFeeds on pull-down and tab-click refreshes so the host can reload the top
     * banner ad.
     */
    public interface ILoadListener {
        void OnLoadFeedTopAd();
    }

    /**
     * Animates the update tip closed: each what=1 message shrinks the view and schedules the next
     * until it can be hidden.
     */
    private static class MyHandler extends Handler {
        private Context context;

        public MyHandler(Context context) {
            WeakReference<Context> wkContext = new WeakReference<>(context);
            this.context = wkContext.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    View animView = (View) msg.obj;
                    ViewGroup.LayoutParams params = animView.getLayoutParams();
                    // Below 5px the view is hidden; otherwise it loses 8px and the next step is
                    // scheduled 8 ms later.
                    if (params.height < 5) {
                        animView.setVisibility(View.GONE);
                    } else {
                        params.height -= 8;
                        animView.requestLayout();
                        Message message = obtainMessage(1, animView);
                        sendMessageDelayed(message, 8);
                    }
            }
        }
    }
}
