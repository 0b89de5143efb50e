/*
 * Runs the feed tab: a channel strip (ViewPageIndicator) above a paged RecyclerViewPager whose
 * pages are channel fragments supplied by the adapter, with a banner ad view on top. loadData
 * chooses between the subscribe JSON cached in FeedPrefer and a network GetSubscribeRequest. The
 * cache path and the network success path both end in applySubscribeData, which picks the channel
 * list, pushes it into the adapter and indicator, and then carries out any pending category jump.
 * statusLayout switches between loading, content, empty, error and no-network views along the way.
 * EventBus events for channel management and login change the pages; the bus registration lasts
 * from onCreate to onDestroy. initView must run before initEvent and loadData, because both use
 * the views and adapter it creates.
 */
package com.dradenix.mjweather.feed.tab;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.GetSubscribeRequest;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjweather.feed.ChannelBaseFragment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.adapter.ZakerActivityViewPagerAdapter;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.manage.ChannelManageActivity;
import com.dradenix.mjweather.feed.manage.event.EventBusChannelBack;
import com.dradenix.mjweather.feed.manage.event.EventBusChannelMove;
import com.dradenix.mjweather.feed.utils.ChannelController;
import com.dradenix.mjweather.feed.view.FeedMultipleStatusLayout;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.recyclerviewpager.ViewPageIndicator;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页feed流面板
 */
public class BottomTabFeedFragment extends MJFragment implements
        View.OnClickListener, ChannelBaseFragment.ILoadListener {
    private FeedMultipleStatusLayout statusLayout;
    private ViewPageIndicator pageIndicator;
    private View indicatorManagerView;
    private RecyclerViewPager viewPager;
    private ZakerActivityViewPagerAdapter pagerAdapter;
    private AreaInfo areaInfo;
    private FeedAdView topBannerView;// feed顶部广告视图
    /**
     * Holds the list last applied; refreshCurrentChannel indexes it by pager position.
     */
    private List<FeedManagerSubscribeItem> channelList;
    private View rootView;
    /**
     * A value of 0 makes initView host the indicator in the title bar, and any other value uses
     * the indicator in the layout. The value is also passed to the subscribe request and the
     * adapter.
     */
    private int layoutMode = 0;
    /**
     * Holds the last state passed to changeAdVisibilityWhenFeedisTop, so that a change from
     * not-at-top to at-top can be detected.
     */
    private boolean feedAtTop = false;//feed流是否吸顶

    /**
     * Calls checkCurrentAdViews on the channel fragment at the given page. Negative or
     * out-of-range positions are ignored, and so is a page that is not a ChannelBaseFragment.
     */
    private void updateFragmentAdViews(int position, boolean needUpdate) {
        if (pagerAdapter != null && position >= 0 && pagerAdapter.getItemCount() > position) {
            Fragment fragment;
            fragment = pagerAdapter.getFragmentByPosition(position);
            if (fragment instanceof ChannelBaseFragment) {
                ChannelBaseFragment channelFragment = (ChannelBaseFragment) fragment;
                channelFragment.checkCurrentAdViews(needUpdate);
            }
        }
    }

    /**
     * 请求订阅数据接口
     */
    private void requestSubscribeData() {
        // The response is cached in onConvertNotUI, off the UI thread, before onSuccess or
        // onFailed runs on the UI thread.
        new GetSubscribeRequest(1, 0, layoutMode).execute(new MJSimpleCallback<FeedManagerSubscribe>() {
            @Override
            protected void onConvertNotUI(FeedManagerSubscribe data) throws
                    PackageManager.NameNotFoundException {
                // Only an OK response with a non-empty add_card_list is serialized with Gson and
                // stored, so an empty answer does not overwrite an earlier good cache.
                super.onConvertNotUI(data);
                if (data != null && data.OK()) {
                    ArrayList<FeedManagerSubscribeItem> list = data.add_card_list;
                    if (list != null && !list.isEmpty()) {
                        String json = new GsonBuilder().create().toJson(data);
                        FeedPrefer.getInstance().setSubscribeRequestCache(json);
                    }
                }
            }

            @Override
            protected void onSuccess(FeedManagerSubscribe data) {
                // An empty or null list shows the empty view and leaves the adapter untouched, so
                // earlier channels stay in it.
                ArrayList<FeedManagerSubscribeItem> list = data.add_card_list;
                if (list != null && !list.isEmpty()) {
                    applySubscribeData(data);
                    statusLayout.showContentView();
                } else {
                    statusLayout.showEmptyView();
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String error) {
                // On failure the cache is tried first. If there is no usable cache, connectivity
                // at that moment decides between the error view and the no-network view.
                if (loadCachedSubscribeData()) {
                    statusLayout.showContentView();
                } else {
                    if (DeviceTool.isConnected()) {
                        statusLayout.showErrorView();
                    } else {
                        statusLayout.showNoNetworkView();
                    }
                }
            }
        });
    }

    /**
     * 应用订阅数据
     */
    private void applySubscribeData(FeedManagerSubscribe data) {
        // When logged in, the server list is used as it is and the ChannelController items are
        // cleared. When logged out, the controller's local cache list is passed to
        // removeServerOfflineItems together with the server's added and deleted cards, provided
        // all three lists are non-null. Otherwise the server list is used as it is.
        if (AccountProvider.getInstance().isLogin()) {
            ChannelController.getInstance().clearItems();
            channelList = data.add_card_list;
        } else {
            ChannelController controller = ChannelController.getInstance();
            List<FeedManagerSubscribeItem> cacheList = controller.getAddCacheList();
            if (cacheList != null && data.add_card_list != null && data.delete_card_list != null) {
                List<FeedManagerSubscribeItem> subscribeList = new ArrayList<>();
                subscribeList.addAll(data.add_card_list);
                subscribeList.addAll(data.delete_card_list);
                channelList = controller.removeServerOfflineItems(cacheList, subscribeList);
            } else {
                channelList = data.add_card_list;
            }
        }
        // The adapter is updated before the indicator, and the pending channel is applied last, so
        // its position lookup sees the new list.
        pagerAdapter.setSubscribeList(channelList, areaInfo);
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
        applyPendingChannel();
    }

    /**
     * Category to open once the channel list is there (see {@link #selectChannelByCategoryId}),
     * 0 for none.
     */
    private int pendingCategoryId;

    /**
     * Opens the channel of a category. Before the channel list has loaded the request is kept and
     * carried out when the list arrives. An unknown category leaves the current channel.
     */
    public void selectChannelByCategoryId(int categoryId) {
        // The id is stored first so that a request made before loading is carried out later by
        // applySubscribeData. A later call replaces an earlier pending one.
        pendingCategoryId = categoryId;
        if (pagerAdapter != null && pagerAdapter.getItemCount() > 0) {
            applyPendingChannel();
        }
    }

    private void applyPendingChannel() {
        // In these cases the request stays pending until a non-empty list arrives. Ids of 0 or
        // below mean no request.
        if (pendingCategoryId <= 0 || pagerAdapter == null || viewPager == null || pagerAdapter.getItemCount() == 0) {
            return;
        }
        int position = pagerAdapter.getSubscribePositionByCategoryId(pendingCategoryId);
        // The id is cleared before scrolling, so an unknown category (position below 0) is dropped
        // instead of being retried on the next load.
        pendingCategoryId = 0;
        if (position >= 0) {
            viewPager.scrollToPosition(position);
        }
    }

    private void initEvent() {
        pageIndicator.setTextColor(-6710887, -13487566);
        pageIndicator.setControlColor(0, -11890462);

        // Retry always goes to the network and skips the cache and expiry checks.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_1);
                requestSubscribeData();
            }
        });

        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            private int lastFirstPosition;
            private int lastSecondPosition;

            @Override
            public void OnPageChanged(int firstPosition, int secondPosition) {
                // Repeated callbacks with the same pair of positions are skipped. On a change, the
                // first position's fragment is checked without an update and the second with one.
                if ((lastFirstPosition != firstPosition)
                        || (lastSecondPosition != secondPosition)) {
                    lastFirstPosition = firstPosition;
                    lastSecondPosition = secondPosition;
                    updateFragmentAdViews(firstPosition, false);
                    updateFragmentAdViews(secondPosition, true);
                }
            }
        });

        // The tapped position is not used: the refresh targets the pager's current page. The event
        // reports its category id, or -1 when there is no channel at that page.
        pageIndicator.setTabClickListener(new ViewPageIndicator.OnTabClickListener() {
            @Override
            public void onClick(int position) {
                int id = refreshCurrentChannel();
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_TOP_CLICK, "" + id);
            }
        });

        indicatorManagerView.setOnClickListener(this);
    }

    private void initView(View view) {
        statusLayout = (FeedMultipleStatusLayout) view.findViewById(R.id.status_layout);
        viewPager = (RecyclerViewPager) view.findViewById(R.id.viewpager);
        topBannerView = (FeedAdView) view.findViewById(R.id.main_feed_top_banner);
        ConstraintLayout rootLayout = (ConstraintLayout) view.findViewById(R.id.cl_layout);
        int indicatorId;
        // In mode 0 the indicator layout is inflated into the title bar as a custom title, and the
        // pager is anchored to the title bar. Otherwise the indicator and manager icon already in
        // the layout are made visible and used as the anchor.
        if (layoutMode == 0) {
            MJTitleBar titleBar = (MJTitleBar) view.findViewById(R.id.title_layout);
            View indicatorRootView = LayoutInflater.from(view.getContext()).inflate(R.layout.view_root_title_indicator, null);
            titleBar.setCustomTitleView(indicatorRootView, false);
            pageIndicator = (ViewPageIndicator) indicatorRootView.findViewById(R.id.indicator);
            indicatorManagerView = indicatorRootView.findViewById(R.id.iv_indicator_manager);
            titleBar.setVisibility(View.VISIBLE);
            indicatorId = titleBar.getId();
        } else {
            pageIndicator = (ViewPageIndicator) view.findViewById(R.id.indicator);
            indicatorManagerView = view.findViewById(R.id.iv_indicator_manager);
            pageIndicator.setVisibility(View.VISIBLE);
            indicatorManagerView.setVisibility(View.VISIBLE);
            indicatorId = pageIndicator.getId();
        }
        // The ConstraintSet is cloned from the layout so that other constraints are kept.
        // Connecting the pager's top to the anchor's bottom, and the anchor's bottom to the
        // pager's top, ties the two together vertically.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.connect(viewPager.getId(), ConstraintSet.TOP, indicatorId, ConstraintSet.BOTTOM);
        set.connect(indicatorId, ConstraintSet.BOTTOM, viewPager.getId(), ConstraintSet.TOP);
        set.applyTo(rootLayout);

        // The child fragment manager nests the channel fragments inside this fragment. The
        // indicator is bound only after the pager has its adapter.
        pagerAdapter = new ZakerActivityViewPagerAdapter(getChildFragmentManager(), layoutMode);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * 判断子频道数据是否需要发起请求
     */
    private boolean isSubscribeCacheExpired() {
        long lastRequestTime = FeedPrefer.getInstance().getSubscribeRequestCacheTime();
        // The cache counts as expired more than 300 s after the stored time, or when the clock is
        // earlier than that time (negative interval). Example: stored 1,000,000 ms, now 1,250,000
        // gives 250 s and the cache is fresh; now 1,400,000 gives 400 s and it is expired.
        long interval = System.currentTimeMillis() - lastRequestTime;
        return interval < 0 || interval > 300 * 1000;
    }

    /**
     * 尝试加载子频道缓存数据
     */
    private boolean loadCachedSubscribeData() {
        // Returns true only when the cached JSON parses to an OK response with a non-empty list,
        // and by then that data has already been applied. Malformed JSON is caught and treated as
        // no cache.
        String json = FeedPrefer.getInstance().getSubscribeRequestCache();
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        Gson gson = new GsonBuilder().create();
        FeedManagerSubscribe data = null;
        try {
            data = gson.fromJson(json, FeedManagerSubscribe.class);
        } catch (JsonSyntaxException e) {
        }
        if (data != null && data.OK()) {
            ArrayList<FeedManagerSubscribeItem> list = data.add_card_list;
            if (list != null && !list.isEmpty()) {
                applySubscribeData(data);
                return true;
            }
        }
        return false;
    }

    private void loadData() {
        // When online and expired, the method goes straight to the network, whose failure path
        // still falls back to the cache. When online and fresh, it tries the cache first. When
        // offline, expiry is ignored and only the cache can fill the pages.
        if (DeviceTool.isConnected()) {
            boolean isExpired = isSubscribeCacheExpired();
            if (isExpired) {
                statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_1);
                requestSubscribeData();
            } else {
                boolean isCacheSuccess = loadCachedSubscribeData();
                if (!isCacheSuccess) {
                    statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_1);
                    requestSubscribeData();
                }
            }
        } else {
            boolean isCacheSuccess = loadCachedSubscribeData();
            if (!isCacheSuccess) {
                statusLayout.showNoNetworkView();
            }
        }
    }

    /**
     * A channel fragment calls this through ILoadListener, which refreshCurrentChannel registers.
     * It reloads the banner without marking a state change.
     */
    @Override
    public void OnLoadFeedTopAd() {
        updateMainFeedTopBanner(false);
    }

    /**
     * feed 吸顶状态变更
     * isFeedAtTop  是否吸顶
     */
    public void changeAdVisibilityWhenFeedisTop(boolean isFeedAtTop) {
        if (null != topBannerView) {
            // Leaving the top state hides a visible banner at once.
            if (!isFeedAtTop && topBannerView.getVisibility() == View.VISIBLE) {
                //feed流非吸顶状态，banner设置为消失
                topBannerView.setVisibility(View.GONE);
                MJLogger.v("zdxFeedTopBanner", "通过feed吸顶状态变更，隐藏feed顶部广告  ");
            }
        }
        // Only a change from not-at-top to at-top requests a new ad. feedAtTop is updated last, so
        // the next call compares against this one.
        if (isFeedAtTop != feedAtTop) {//有变更
            if (isFeedAtTop) {//由非吸顶状态变为吸顶状态，请求广告
                MJLogger.v("zdxFeedTopBanner", "    feed吸顶状态有变更，由非吸顶状态变更为吸顶状态，请求广告  ");
                updateMainFeedTopBanner(true);
            }
        }
        feedAtTop = isFeedAtTop;
    }

    public void gdtVideoControl(GDTVideoControlType controlType) {
        // Does nothing before the view, and so the adapter, has been created.
        if (pagerAdapter != null) {
            pagerAdapter.gdtVideoControl(controlType);
        }
    }

    @Override
    public void onClick(View v) {
        // Utils.canClick filters rapid repeated taps. Only the channel manager icon is handled.
        if (!Utils.canClick()) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.iv_indicator_manager) {
            //频道管理入口
            Intent intent = new Intent(v.getContext(), ChannelManageActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (pagerAdapter != null) {
            pagerAdapter.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, which is longer than the view's life, so
        // events can arrive while no view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so views, adapter and listeners are
        // built only once. Data is loaded here only if the fragment is not hidden at that first
        // creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mjfeed_fragment_bottom_tab_feed, container, false);
            initView(rootView);
            initEvent();
            if (!isHidden()) {
                loadData();
            }
        }
        if (pagerAdapter != null) {
            // Runs on every call, including when the cached root view is reused, so the adapter
            // always holds the current child fragment manager.
            pagerAdapter.updataFragmentManager(getChildFragmentManager());
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(EventBusChannelBack event) {
        if (pagerAdapter != null) {
            int targetCategoryId = event.jump2CategoryId;
            int position = pagerAdapter.getSubscribePositionByCategoryId(targetCategoryId);
            // An unknown category and position 0 both land on the first page. The adapter is
            // notified after the scroll in either case.
            if (position > 0) {
                viewPager.scrollToPosition(position);
                pagerAdapter.notifyDataSetChanged();
            } else {
                viewPager.scrollToPosition(0);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // After login the subscribe data is fetched from the network, skipping the cache and
        // expiry check, and applySubscribeData then takes its logged-in branch.
        requestSubscribeData();
    }

    /**
     * 标记是否执行过 onPause()
     */
    private boolean wasPaused;

    @Override
    public void onPause() {
        super.onPause();
        // Set on every pause and cleared on every resume, so the first resume after creation never
        // reports.
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //从暂停恢复且可见时上报事件
        if (wasPaused && isAdded() && isVisible() && getUserVisibleHint()) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "2");
        }
        wasPaused = false;
    }

    /**
     * 刷新当前频道
     */
    public int refreshCurrentChannel() {
        int currentItem = viewPager.getCurrentPosition();
        // Returns -1 when channelList is null or the current position lies outside it.
        if (channelList != null && currentItem >= 0 && currentItem < channelList.size()) {
            FeedManagerSubscribeItem manager = channelList.get(currentItem);
            Fragment fragment = pagerAdapter.getFragmentByPosition(currentItem);
            if (fragment instanceof ChannelBaseFragment) {
                ChannelBaseFragment fragmentBase = (ChannelBaseFragment) fragment;
                // This fragment is registered as the load listener before the refresh, so the page
                // can call back into OnLoadFeedTopAd.
                fragmentBase.setOnLoadListener(this);
                fragmentBase.refreshDataByTabClick();
            }
            return manager.categoryId;
        }
        return -1;
    }

    @Subscribe
    public void onEventMainThread(EventBusChannelMove event) {
        // Type 1 adds addItem at position, type 2 deletes position, and type 0 moves position to
        // toPosition. Other types change nothing, but the indicator is still refreshed.
        switch (event.type) {
            case 1://添加
                pagerAdapter.onChannelAdd(event.position, event.addItem);
                break;
            case 2://删除
                pagerAdapter.onChannelDelete(event.position);
                break;
            case 0://移动顺序
                pagerAdapter.onChannelMove(event.position, event.toPosition);
                break;
            default:
                break;
        }
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * 当前频道滚动至顶部
     */
    public void scrollToChannelTop() {
        int currentItem = viewPager.getCurrentPosition();
        // Nothing happens when the current page has no ChannelBaseFragment.
        Fragment fragment = pagerAdapter.getFragmentByPosition(currentItem);
        if (fragment instanceof ChannelBaseFragment) {
            ChannelBaseFragment channelBaseFragment = (ChannelBaseFragment) fragment;
            channelBaseFragment.scrollToChannelTop();
        }
    }

    public void stopVideoPlay(boolean isAutoScrolled) {
        if (pagerAdapter != null) {
            pagerAdapter.stopVideoPlay(isAutoScrolled);
        }
    }

    public void updateCityInfo(AreaInfo areaInfo, int layoutMode) {
        // initView reads layoutMode only when the view is first created, so a new mode set later
        // reaches the requests but not the layout. Reloading happens only when the view exists and
        // the fragment is not hidden.
        this.areaInfo = areaInfo;
        this.layoutMode = layoutMode;
        if (rootView != null && !isHidden()) {
            loadData();
        }
    }

    /**
     * 更新feed顶部banner广告
     * feedStateChanged feed是否由非吸顶状态变更为吸顶状态
     */
    public void updateMainFeedTopBanner(final boolean feedStateChanged) {
        if (null != topBannerView) {
            MJLogger.d("zdxFeedTopBanner", "资讯tab广告请求 " + feedStateChanged);
            // The listener shows the view when an ad becomes visible and hides it when the ad is
            // gone.
            topBannerView.updateAdData(-1, new AbsCommonViewVisibleListenerImpl(topBannerView) {

                @Override
                public void onAdCommonViewVisible() {
                    boolean isNeedIncreaseFrequency = false;
                    MojiAdPreference mojiAdPreference = new MojiAdPreference();
                    long lastVisibleLong = mojiAdPreference.getMainFeedTopBannerFrequencyIncreaseTime();
                    // Times are converted to whole days since the epoch by integer division by
                    // 86,400,000 ms, which gives UTC days. Example: a stored time of
                    // 1,700,000,000,000 gives day 19675, and a time 86,400,000 ms later gives
                    // 19676, so the flag is set.
                    int lastVisibleDay = (int) (lastVisibleLong / (1000 * 60 * 60 * 24));
                    int currentDay = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
                    MJLogger.d("zdxFeedTopBanner", "资讯tab  onAdCommonViewVisible() feedStateHasChanged--"
                            + feedStateChanged + "    " + (currentDay != lastVisibleDay));
                    if (feedStateChanged || currentDay != lastVisibleDay) {//吸顶状态变更或跨天时标记需要增加频次
                        isNeedIncreaseFrequency = true;
                        // The flag is only ever set to true here. Nothing in this method clears
                        // it.
                        mojiAdPreference.setMainFeedTopBannerFrequencyIncrease(isNeedIncreaseFrequency);
                        MJLogger.v("zdxFeedTopBanner", " feed 顶部banner频率值更新后--标记非吸顶状态需要执行频次增加 ");
                    }
                    // The banner is made visible and its show is recorded whether or not the flag
                    // was set.
                    topBannerView.setVisibility(View.VISIBLE);
                    topBannerView.recordShow(true, false);
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    // Any gone type hides the banner. It stays hidden until a later request
                    // reports it visible again.
                    topBannerView.setVisibility(View.GONE);
                    MJLogger.d("zdxFeedTopBanner", "资讯tab  onAdCommonViewGone() ");
                }
            }, AdCommonInterface.AdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP);
        }
    }
}
