/*
 * Shows one channel's feed list in a RecyclerView, paging through FeedListRequest and falling back
 * to a JSON cache kept in FeedPrefer under the city id and channel id. onCreateView builds
 * everything once, reads arguments, wires listeners and calls loadData, which chooses between
 * cache and network from connectivity and a 30-minute cache age. loadFeeds is the single network
 * entry point: it is guarded by isLoading, carries pageCursor and hasMore from one page to the
 * next, and hands non-empty results to applyFeedResult, which merges them into feedItems by
 * behavior code. The adapter holds the same feedItems list, so each merge is followed by
 * notifyDataSetChanged, and showTip shows a count banner that MyHandler later collapses.
 */
package com.dradenix.mjweather.feed;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.FeedListRequest;
import com.dradenix.http.fdsapi.entity.ChannelListResult;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.http.fdsapi.entity.FeedListResult;
import com.dradenix.mjweather.feed.adapter.ChannelAnythingFragmentAdapter;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.feed.view.FeedMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 任意频道页面
 */
public class ChannelAnythingFragment extends MJFragment {
    public static final String EXTRA_DATA_CHANNEL = "extra_data_channel";
    public static final String EXTRA_DATA_FROM_TYPE = "extra_data_from_type";
    public static final String EXTRA_DATA_AREAINFO = "extra_data_areainfo";
    /**
     * Behavior codes passed to loadFeeds and applyFeedResult; they decide whether the cursor
     * resets, whether items replace, append or prepend, whether ads are re-requested and whether a
     * count tip is shown.
     */
    public static final int CACHE_SHOW = 5;//缓存数据标识
    public static final int RE_NEW = 0;//重新刷新数据
    public static final int PULL_UP = 1;//上拉刷新数据
    public static final int PULL_DOWN = 2;//下拉刷新数据
    public static final int PULL_LAST_POSITION = 3;//滚动到底部
    public static final int TAB_CLICK = 4;//点击tab 刷新数据
    /**
     * Kept so a later onCreateView returns the same view without inflating or loading again.
     */
    private View rootView;
    private FeedMultipleStatusLayout statusLayout;
    private PullToFreshContainer refreshContainer;
    private TextView updateCountView;
    private RecyclerView recyclerView;
    private ChannelAnythingFragmentAdapter adapter;
    private ChannelListResult.Channel channel;//频道数据
    private int fromType = 0;//来源
    private boolean hasMore = true;//是否有更多
    /**
     * An empty string asks for the first page; each successful response replaces it with its
     * page_cursor.
     */
    private String pageCursor;//接口所需
    private AreaInfo areaInfo;
    /**
     * Set when a request starts and cleared in both onSuccess and onFailed; while it is true,
     * loadFeeds returns without queuing the call.
     */
    private boolean isLoading;
    /**
     * The same instance is handed to the adapter in initView, so it is changed in place with clear
     * and addAll and never reassigned.
     */
    private ArrayList<FeedItem> feedItems = new ArrayList<>();
    private ILoadListener loadListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    private Handler handler = new MyHandler();

    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts paging from the first page.
                statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_2);
                loadFeeds(RE_NEW);
            }
        });
        //下拉刷新
        refreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                // PULL_DOWN prepends new items and also re-requests the top banner ad and the
                // stay-cord slot.
                loadFeeds(PULL_DOWN);
            }

            @Override
            public void onRefreshComplete() {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Written by onScrolled and read when scrolling stops or settles.
            private boolean isAtBottom;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Both IDLE and SETTLING can fire for one fling; the isLoading guard in
                        // loadFeeds drops the second call.
                        if (isAtBottom && hasMore) {
                            loadFeeds(PULL_UP);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        return;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    // With 40 items, any last visible index of 35 or more counts as the bottom,
                    // because 35 >= 40 - 5.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                        isAtBottom = true;
                    } else {
                        isAtBottom = false;
                    }
                }
            }
        });
    }

    private void initView(View view) {
        statusLayout = (FeedMultipleStatusLayout) view.findViewById(R.id.status_layout);
        refreshContainer = (PullToFreshContainer) view.findViewById(R.id.pulltofreshcontainer);
        refreshContainer.setCanScroll(true);
        refreshContainer.setTextColor(0xCD4294EA);
        updateCountView = (TextView) view.findViewById(R.id.update_item_count);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // fromType must already be set here, which is why onCreateView calls readArguments before
        // initView.
        adapter = new ChannelAnythingFragmentAdapter(feedItems, fromType);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // Shows the pull header without firing onContainerRefresh, so no PULL_DOWN request starts
        // from this call.
        refreshContainer.doRefreshWithOutListener();
        if (DeviceTool.isConnected()) {//有网络连接
            // Online with a cache written less than 30 minutes ago, the cache is shown and no
            // request is made; otherwise the first page is fetched.
            if (isCacheExpired()) {//缓存过期
                statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_2);
                loadFeeds(RE_NEW);
            } else {//cache没有过期
                boolean cacheSuccess = loadCachedFeeds();//当前没有展示数据的情况下，加载缓存。
                if (cacheSuccess) {//有加载到cache 什么处理都不用了
                    refreshContainer.onComplete();
                } else {
                    //加载不到缓存要展示loading并请求网络
                    statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_2);
                    loadFeeds(RE_NEW);
                }
            }
        } else {//没有网络连接
            // Offline, only the cache can fill the list.
            boolean cacheSuccess = loadCachedFeeds();//当前没有展示数据的情况下，加载缓存。
            if (cacheSuccess) {//有加载到cache 什么处理都不用了
                refreshContainer.onComplete();
            } else {//没有缓存 无网络
                statusLayout.showNoNetworkView();
            }
        }
    }

    /**
     * @param behavior 请求行为
     * @return void
     * @Description 请求数据
     */
    private void loadFeeds(final int behavior) {
        if (isLoading) {
            return;
        }
        // A fresh load restarts paging, so the request below asks for the first page.
        if (behavior == RE_NEW) {
            pageCursor = "";
        }
        isLoading = true;
        // Only pull-down and tab-click refresh the top ad and post UpdateStayCordEvent; paging and
        // reloads do not.
        if (behavior == PULL_DOWN || behavior == TAB_CLICK) {
            //下拉刷新或点击tab时 触发一次顶部banner广告请求
            MJLogger.v("zdxFeedTopBanner", "    feed信息流数据状态变化 ，请求顶部banner广告  behavior-- " + behavior);
            if (loadListener != null) {
                loadListener.OnLoadFeedTopAd();
            }

            //拉绳子广告位请求
            MJLogger.v("zdxstaycord", "    拉绳子广告位请求  下拉刷新与点击tab  behavior-- " + behavior);
            Bus.getInstance().post(new UpdateStayCordEvent());
        }
        //加载默认为RUNNING 状态
        adapter.refreshFooterStatus(1);
        // A missing channel or area maps to id 0; isCacheExpired and loadCachedFeeds use the same
        // mapping, so they read the key written here.
        final long cacheChannelId = channel == null ? 0 : channel.channel_id;
        final int cityId = areaInfo == null ? 0 : areaInfo.cityId;
        // Sends the current pageCursor, so each call continues where the previous response ended.
        new FeedListRequest(1, cacheChannelId, 20, pageCursor).execute(new MJSimpleCallback<FeedListResult>() {
            @Override
            protected void onConvertNotUI(FeedListResult result) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(result);
                if (result != null && result.OK()) {
                    List<FeedItem> feedList = result.feed_list;
                    if (feedList != null && !feedList.isEmpty()) {
                        Gson gson = new GsonBuilder().create();
                        String json = gson.toJson(result);
                        FeedPrefer.getInstance().setChannelSingleCache(cityId, cacheChannelId, json);
                    }
                }
            }

            @Override
            protected void onSuccess(FeedListResult result) {
                // Cleared first so the next scroll or pull can start a request.
                isLoading = false;
                refreshContainer.onComplete();
                // Cursor and hasMore take the response values even when feed_list is empty;
                // is_more must equal 1 for paging to continue.
                pageCursor = result.page_cursor;
                hasMore = result.is_more == 1;
                List<FeedItem> feedList = result.feed_list;
                if (feedList != null && !feedList.isEmpty()) {
                    applyFeedResult(behavior, result);
                    //成功请求之后 状态页就变成内容
                    statusLayout.showContentView();
                } else {
                    //对于首刷等于空 等于空页面
                    if (feedItems.isEmpty()) {
                        statusLayout.showEmptyView();
                    } else {
                        showTip("为您更新了0条新内容");
                    }
                    //0个返回的情况下 不能展示loading
                    if (!hasMore) {
                        // Footer state 4 is the same state applyFeedResult sets when hasMore is
                        // false.
                        adapter.refreshFooterStatus(4);
                    }
                }
                // Fired after every successful response, whether or not it had items.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_VIDEO_PAGE_LD);
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String error) {
                isLoading = false;
                refreshContainer.onComplete();
                // A failed first load falls back to the cache and then to the no-network view; a
                // failure with items shown keeps them and sets footer state 5 with a tip.
                if (feedItems.isEmpty()) {//首次加载（没有缓存）失败
                    if (loadCachedFeeds()) {//如果有缓存的话就加载缓存
                        statusLayout.showContentView();
                    } else {
                        statusLayout.showNoNetworkView();
                    }
                } else {
                    adapter.refreshFooterStatus(5);
                    showTip("当前网络异常，请检查网络设置");
                }
            }
        });
    }

    /**
     * @param behavior 请求行为
     * @param result   请求返回的结果
     * @return void
     * @Description 填充feed数据
     */
    private void applyFeedResult(int behavior, FeedListResult result) {
        // RE_NEW and CACHE_SHOW replace the list, PULL_UP appends, and the other codes prepend;
        // with [a, b] shown and [c, d] returned, pull-down gives [c, d, a, b] and pull-up gives
        // [a, b, c, d].
        switch (behavior) {
            case RE_NEW://首刷
                feedItems.clear();
                feedItems.addAll(result.feed_list);
                break;
            case PULL_UP://加载更多
                feedItems.addAll(result.feed_list);
                break;
            case PULL_DOWN://下拉刷新
            case PULL_LAST_POSITION://滚动到最后一条
            case TAB_CLICK://点击tab刷新
                //下拉刷新把接口数据加到list头部
                feedItems.addAll(0, result.feed_list);
                break;
            case CACHE_SHOW://展示缓存数据
                feedItems.clear();
                feedItems.addAll(result.feed_list);
            default:
                break;
        }

        if (!hasMore) {
            adapter.refreshFooterStatus(4);
        }
        // Pull-down returning 8 items shows "为您更新了8条新内容"; paging and cache display show no tip.
        if ((behavior != PULL_UP) && behavior != CACHE_SHOW) {
            showTip("为您更新了" + result.feed_list.size() + "条新内容");
        }
        // Items may land at either end of the list, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }


    private void readArguments() {
        Bundle arguments = getArguments();
        // With no arguments, channel and areaInfo stay null and the id lookups fall back to 0.
        if (arguments != null) {
            channel = arguments.getParcelable(EXTRA_DATA_CHANNEL);
            fromType = arguments.getInt(EXTRA_DATA_FROM_TYPE, 0);
            areaInfo = arguments.getParcelable(EXTRA_DATA_AREAINFO);
        }
    }

    private boolean isCacheExpired() {
        int cityId = areaInfo == null ? 0 : areaInfo.cityId;
        long channelId = channel == null ? 0 : channel.channel_id;
        long time = FeedPrefer.getInstance().getChannelSingleCacheTime(cityId, channelId);
        long period = System.currentTimeMillis() - time;
        // Expired when older than 30 * 60 * 1000 = 1,800,000 ms or stamped in the future; a cache
        // written 10 minutes ago gives a period of 600,000 ms and counts as fresh.
        return (period < 0 || period > 30 * 60 * 1000);
    }

    /**
     * @return 是否加载到缓存
     * @Description 加载本地缓存
     */
    private boolean loadCachedFeeds() {
        int cityId = areaInfo == null ? 0 : areaInfo.cityId;
        long channelId = channel == null ? 0 : channel.channel_id;
        String json = FeedPrefer.getInstance().getChannelSingleCache(cityId, channelId);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().create();
            FeedListResult result = null;
            // Malformed JSON is caught and leaves result null, so the method returns false and
            // callers fall back to the network or a status view.
            try {
                result = gson.fromJson(json, FeedListResult.class);
            } catch (JsonSyntaxException e) {
            }
            if (result != null && result.OK()) {
                List<FeedItem> feedList = result.feed_list;
                if (feedList != null && !feedList.isEmpty()) {
                    //如果有缓存就把page_cursor 置为空 这样上拉就会触发首刷
                    pageCursor = "";
                    // Forces hasMore on when the cache is applied, so scrolling down still
                    // triggers a request.
                    hasMore = true;
                    // CACHE_SHOW replaces feedItems and shows no count tip.
                    applyFeedResult(CACHE_SHOW, result);
                    return true;
                }
            }
        }
        return false;
    }

    private void showTip(String tip) {
        // Drops any pending collapse step so a new tip restarts at full height and stays for
        // another 3000 ms.
        handler.removeMessages(1);
        updateCountView.getLayoutParams().height = com.dradenix.tool.DeviceTool.dp2px(25);
        updateCountView.requestLayout();
        updateCountView.setVisibility(View.VISIBLE);
        updateCountView.setText(tip);
        // The view travels in msg.obj because MyHandler is static and holds no reference to the
        // fragment.
        Message message = handler.obtainMessage(1, updateCountView);
        handler.sendMessageDelayed(message, 3000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_zaker_list, container, false);
            readArguments();
            initView(rootView);
            initEvent();
            loadData();
        }
        return rootView;
    }

    //==============================对外暴露方法区====================================
    //tab点击触发刷新
    public void refreshDataByTabClick() {
        // Jumps to the top and shows the header, then TAB_CLICK prepends new items and re-requests
        // the top ad.
        recyclerView.scrollToPosition(0);
        refreshContainer.doRefreshWithOutListener();
        loadFeeds(TAB_CLICK);
    }

    //滚动到频道顶部
    public void scrollToChannelTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * 监听接口数据加载 的接口
     */
    public interface ILoadListener {
        /**
         * 当下拉刷新、点击tab刷新时  刷新顶部banner数据请求
         */
        void OnLoadFeedTopAd();
    }

    /**
     * 监听接口数据加载
     *
     * @param listener
     */
    public void setOnLoadListener(ILoadListener listener) {
        // Optional; when it is null, loadFeeds skips the top-ad callback.
        this.loadListener = listener;
    }


    /**
     * Collapses the tip view by 8 px every 8 ms until its height drops below 5, then hides it; if
     * dp2px(25) gives 75 px, the height goes 75, 67, …, 3 in 9 steps, about 72 ms.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                View view = (View) msg.obj;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params.height < 5) {
                    view.setVisibility(View.GONE);
                } else {
                    params.height = params.height - 8;
                    view.requestLayout();
                    Message message = obtainMessage(1, view);
                    sendMessageDelayed(message, 8);
                }
            }
        }
    }
}
