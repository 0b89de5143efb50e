/*
 * Shows video channels as swipeable pages under a tab indicator, with a banner ad above them. On
 * the first onCreateView it builds the layout, wires the listeners and, if the fragment is not
 * hidden, loads the channel list. A saved copy under five minutes old is used when the device is
 * online; otherwise the list is fetched from the network, and a failed request falls back to the
 * saved copy. The applied list goes to the adapter and indicator and is kept in channels, so a tab
 * position can be mapped to its channel id. The banner follows the feed's pinned-to-top state
 * passed in from outside.
 */
package com.dradenix.mjweather.feed.tab;

import android.content.Context;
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
import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.ChannelListRequest;
import com.dradenix.http.fdsapi.entity.ChannelListResult;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjweather.feed.ChannelAnythingFragment;
import com.dradenix.mjweather.feed.ChannelAnythingFragment.ILoadListener;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.tab.adapter.BottomTabVideoAdapter;
import com.dradenix.mjweather.feed.view.FeedMultipleStatusLayout;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.recyclerviewpager.ViewPageIndicator;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public class BottomTabVideoFragment extends MJFragment implements ChannelAnythingFragment.ILoadListener {
    private RecyclerViewPager viewPager;
    private ViewPageIndicator indicator;
    private BottomTabVideoAdapter adapter;
    private View rootView;
    private FeedMultipleStatusLayout statusLayout;
    /**
     * Zero puts the indicator inside the title bar; any other value uses the standalone indicator.
     * It is read only in initView and the adapter constructor, so a change after the view exists
     * does not rebuild the header.
     */
    private int titleMode = 0;
    /**
     * The last list given to the adapter; refreshCurrentChannel indexes it by pager position, so
     * it must match the adapter's order.
     */
    private List<ChannelListResult.Channel> channels;
    private FeedAdView topBannerAd;
    // feed的吸顶状态
    private boolean feedTopState = false;
    /**
     * Set by updateCityInfo and passed to the adapter whenever a channel list is applied.
     */
    private AreaInfo areaInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sends the page-show event on every attach, not once per fragment instance.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_VIDEO_PAGE_SW);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.onConfigurationChanged(newConfig);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so setup and the first load run only
        // once; a hidden fragment defers loading to a later updateCityInfo call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mjfeed_fragment_bottom_tab_video, container, false);
            initView(rootView);
            initEvent();
            if (!isHidden()) {
                loadData();
            }
        }
        // Runs on every call because a reused view still needs the current child fragment manager.
        if (adapter != null) {
            adapter.updataFragmentManager(getChildFragmentManager());
        }
        return rootView;
    }

    /**
     * 请求频道
     */
    private void requestChannelList() {
        new ChannelListRequest(1).execute(new MJSimpleCallback<ChannelListResult>() {

            @Override
            protected void onConvertNotUI(ChannelListResult result) throws PackageManager.NameNotFoundException {
                // Runs off the UI thread and stores only successful, non-empty results as Gson
                // JSON, so the cache never holds a list that loadChannelListFromCache would
                // reject.
                super.onConvertNotUI(result);
                if (result == null || !result.OK() || result.channel_list == null || result.channel_list.isEmpty()) {
                    return;
                }
                String json = new GsonBuilder().create().toJson(result);
                FeedPrefer.getInstance().setChannelListCache(json);
            }

            @Override
            protected void onSuccess(ChannelListResult channelListResult) {
                // An empty list shows the empty view and leaves any previously applied channels
                // unchanged.
                if (channelListResult.channel_list == null || channelListResult.channel_list.isEmpty()) {
                    statusLayout.showEmptyView();
                    return;
                }
                applyChannelList(channelListResult);
                statusLayout.showContentView();
            }

            @Override
            protected void onFailed(int code, @NonNull String error) {
                // The saved list is tried first; if it can't be used, the connection state decides
                // between the error view and the no-network view.
                boolean get = loadChannelListFromCache();
                if (get) {
                    statusLayout.showContentView();
                } else if (DeviceTool.isConnected()) {
                    statusLayout.showErrorView();
                } else {
                    statusLayout.showNoNetworkView();
                }
            }
        });
    }


    /**
     * Sets channels together with the adapter data, so tab positions and channel ids stay aligned.
     */
    private void applyChannelList(ChannelListResult channelListResult) {
        channels = channelListResult.channel_list;
        adapter.setSubscribeList(channelListResult.channel_list, areaInfo);
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    /**
     * 频道缓存有效期 5min
     */
    private boolean isChannelCacheExpired() {
        long channelListCacheTime = FeedPrefer.getInstance().getChannelListCacheTime();
        long interval = System.currentTimeMillis() - channelListCacheTime;
        // A negative interval, meaning the clock is earlier than the save time, counts as expired.
        // For example, a copy saved 200,000 ms ago is fresh, while one saved 400,000 ms ago
        // exceeds the 300,000 ms limit.
        return interval < 0 || interval > 5 * 60 * 1000;
    }

    /**
     * 读取频道缓存
     */
    private boolean loadChannelListFromCache() {
        String cacheChannelList = FeedPrefer.getInstance().getChannelListCache();
        // A null or empty cache string means there is nothing to restore.
        if (TextUtils.isEmpty(cacheChannelList)) {
            return false;
        }
        Gson gson = new GsonBuilder().create();
        ChannelListResult channelListResult = null;
        try {
            channelListResult = gson.fromJson(cacheChannelList, ChannelListResult.class);
        } catch (JsonSyntaxException ignored) {

        }
        if (channelListResult == null
                || !channelListResult.OK()
                || channelListResult.channel_list == null
                || channelListResult.channel_list.isEmpty()) {
            return false;
        }
        // Returns true only after a usable list has been applied to the adapter.
        applyChannelList(channelListResult);
        return true;
    }

    private void initEvent() {
        indicator.setTextColor(0XFF999999, 0XFF323232);
        indicator.setControlColor(0, 0XFF4A90E2);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always goes to the network and ignores the cache's age.
                statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_1);
                requestChannelList();
            }
        });
        indicator.setTabClickListener(new ViewPageIndicator.OnTabClickListener() {
            @Override
            public void onClick(int clickTabIndex) {
                // Refreshes the visible channel and logs its id; the id is -1 when no channel
                // matches the position.
                long channelId = refreshCurrentChannel();
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_TOP_CLICK, String.valueOf(channelId));
            }
        });
    }


    private void initView(View rootView) {

        statusLayout = rootView.findViewById(R.id.status_layout);
        viewPager = (RecyclerViewPager) rootView.findViewById(R.id.viewpager);
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.cl_layout);
        int constraintId;
        topBannerAd = rootView.findViewById(R.id.main_feed_top_banner);
        if (titleMode == 0) {
            MJTitleBar titleBar = rootView.findViewById(R.id.title_layout);
            // Inflated without a parent because the title bar adopts it as its custom title view;
            // the manage button is hidden in this mode.
            View titleIndicatorView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_root_title_indicator, null);
            titleBar.setCustomTitleView(titleIndicatorView, false);
            indicator = titleIndicatorView.findViewById(R.id.indicator);
            View mangerView = titleIndicatorView.findViewById(R.id.iv_indicator_manager);
            mangerView.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            constraintId = titleBar.getId();
        } else {
            indicator = rootView.findViewById(R.id.indicator);
            indicator.setVisibility(View.VISIBLE);
            constraintId = indicator.getId();
        }
        // Links the chosen header's bottom to the pager's top in both directions, so the pager
        // sits directly under whichever header was chosen.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(viewPager.getId(), ConstraintSet.TOP, constraintId, ConstraintSet.BOTTOM);
        constraintSet.connect(constraintId, ConstraintSet.BOTTOM, viewPager.getId(), ConstraintSet.TOP);
        constraintSet.applyTo(constraintLayout);
        // The indicator is bound only after the pager has its adapter, so it can read the page
        // count.
        adapter = new BottomTabVideoAdapter(getChildFragmentManager(), titleMode);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    private void loadData() {
        // When online, a fresh cache is applied without a request, and the network is used only if
        // the cache is unusable. When offline, the cache is the only source, and the no-network
        // view is shown if it fails.
        if (DeviceTool.isConnected()) {
            if (isChannelCacheExpired()) {
                statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_1);
                requestChannelList();
            } else {
                boolean get = loadChannelListFromCache();
                if (!get) {
                    statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_1);
                    requestChannelList();
                }
            }
        } else {
            boolean get = loadChannelListFromCache();
            if (!get) {
                statusLayout.showNoNetworkView();
            }

        }
    }

    @Override
    public void OnLoadFeedTopAd() {
        updateMainFeedTopBanner(false);
    }

    public void gdtVideoControl(GDTVideoControlType type) {

    }

    /**
     * 非吸顶状态时隐藏顶部banner；由非吸顶状态变为吸顶状态时更新banner数据
     */
    public void changeAdVisibilityWhenFeedisTop(boolean isFeedTopState) {
        // A banner that is showing is hidden whenever the feed is not pinned.
        if (topBannerAd != null && !isFeedTopState && topBannerAd.getVisibility() == View.VISIBLE) {
            topBannerAd.setVisibility(View.GONE);
            MJLogger.v("FeedTopBanner", "视频tab    通过feed吸顶状态变更，隐藏feed顶部广告  ");

        }
        // Only a change from unpinned to pinned requests an ad; calls with true, true, true in a
        // row trigger one request.
        if ((isFeedTopState != feedTopState) && isFeedTopState) {

            MJLogger.v("FeedTopBanner", "视频tab    feed吸顶状态有变更，由非吸顶状态变更为吸顶状态，请求广告  ");
            updateMainFeedTopBanner(true);
        }
        feedTopState = isFeedTopState;
    }

    public void scrollToChannelTop() {
        // Only a ChannelAnythingFragment page is scrolled; any other page type or position is
        // ignored.
        final int currentItem = viewPager.getCurrentPosition();
        Fragment fg = adapter.getFragmentByPosition(currentItem);
        if (fg instanceof ChannelAnythingFragment) {
            ChannelAnythingFragment channelFragment = (ChannelAnythingFragment) fg;
            channelFragment.scrollToChannelTop();
        }
    }

    public void updateCityInfo(AreaInfo areaInfo, int titleMode) {
        this.areaInfo = areaInfo;
        this.titleMode = titleMode;
        // Reloads only when the view exists and is visible. A new titleMode affects only the
        // adapter the next time the view is created.
        if (rootView != null && !isHidden()) {
            loadData();
        }
    }

    public long refreshCurrentChannel() {
        final int currentItem = viewPager.getCurrentPosition();
        long channelId = -1;
        // A null list or a position outside it returns -1 without refreshing anything.
        if (channels == null || currentItem < 0 || currentItem >= channels.size()) {
            return channelId;
        }
        ChannelListResult.Channel channel = channels.get(currentItem);
        Fragment fg = adapter.getFragmentByPosition(currentItem);
        if (fg instanceof ChannelAnythingFragment) {
            ChannelAnythingFragment channelFragment = (ChannelAnythingFragment) fg;
            // Registers this fragment so the refreshed page can call OnLoadFeedTopAd and reload
            // the banner.
            ILoadListener tempFragment = this;
            channelFragment.setOnLoadListener(tempFragment);
            channelFragment.refreshDataByTabClick();
        }
        channelId = channel.channel_id;
        return channelId;
    }


    public void stopVideoPlay(boolean isResume) {

    }

    /**
     * 更新顶部Banner的数据
     *
     * @param feedStateHasChanged    feedTop 吸顶状态有变更 由非吸顶状态变为吸顶状态
     */
    public void updateMainFeedTopBanner(final boolean feedStateHasChanged) {
        // topBannerAd is null until initView runs, so a call before view creation does nothing.
        if (topBannerAd != null) {
            MJLogger.d("FeedTopBanner", "视频tab广告请求  ");
            CommonAdView commonAdView = topBannerAd;
            topBannerAd.updateAdData(-1, new AbsCommonViewVisibleListenerImpl(commonAdView) {
                @Override
                public void onAdCommonViewVisible() {
                    topBannerAd.setVisibility(View.VISIBLE);
                    topBannerAd.recordShow(true, false);
                    long time = new MojiAdPreference().getMainFeedTopBannerFrequencyIncreaseTime();
                    // Both values are whole days since the epoch in UTC, so 86,400,000 ms of
                    // difference is one day. A stored time from an earlier UTC day makes
                    // currentDay differ from day.
                    int currentDay = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
                    int day = (int) (time / (1000 * 60 * 60 * 24));
                    MJLogger.d("FeedTopBanner", "视频tab  onAdCommonViewVisible() feedStateHasChanged--" + feedStateHasChanged + "    " + (currentDay != day));

                    // Sets the frequency-increase flag when the banner shows after a change to
                    // pinned state or on its first show on a new UTC day.
                    if (feedStateHasChanged || (currentDay != day)) {
                        new MojiAdPreference().setMainFeedTopBannerFrequencyIncrease(true);
                        MJLogger.v("FeedTopBanner", " feed 顶部banner频率值更新后--标记非吸顶状态需要执行频次增加 ");
                    }

                }


                @Override
                public void onAdCommonViewGone(MojiAdGoneType type) {
                    // An ad that goes away for any reason hides the banner view.
                    topBannerAd.setVisibility(View.GONE);
                    MJLogger.d("FeedTopBanner", "视频tab  onAdCommonViewGone() ");
                }
            }, AdCommonInterface.AdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP);
        }
    }
}
