/*
 * Runs a two-column staggered feed inside a tab. It builds the title bar, list, refresh and status
 * views, then fills LiveAdapter first from a JSON copy of the last good home response and then
 * from a network request. Every network reload goes through loadData, which the isLoading flag
 * guards. Reloads come from pull-to-refresh, retry, tab clicks, bus events for login, logout,
 * connectivity and channel changes, and resuming after an hour. Responses pass through
 * applyHomeInfo, which merges finished ad results from LiveAdPresenter before the adapter is
 * refreshed. Tab visibility (onShow/onHide) and fragment resume/pause share lastShowTime to start
 * and stop the adapter's visible work and to report stay time.
 */
package com.dradenix.mjweather;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.RedPointData;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.camera.PhotoFragmentActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.LiveHomeRequest;
import com.dradenix.http.snsforum.entity.City;
import com.dradenix.http.snsforum.entity.HomePageInfo;
import com.dradenix.mjad.common.data.LiveAdPresenter;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.LiveViewPrefer;
import com.dradenix.newliveview.base.view.WaterFallItemDecoration;
import com.dradenix.newliveview.category.NearLiveActivity;
import com.dradenix.newliveview.channel.ChannelChangeEvent;
import com.dradenix.newliveview.channel.ChannelMangerActivity;
import com.dradenix.newliveview.channel.ShowChannelSelectTipEvent;
import com.dradenix.newliveview.home.adapter.LiveAdapter;
import com.dradenix.newliveview.home.presenter.CheckAlbumPresenter;
import com.dradenix.newliveview.home.presenter.NearLivePresenter;
import com.dradenix.newliveview.home.presenter.SendPictureTipPresenter;
import com.dradenix.newliveview.home.presenter.WordMomentPresenter;
import com.dradenix.newliveview.home.view.HomeTitleMessageLayout;
import com.dradenix.newliveview.search.ui.SearchActivity;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.user.message.MsgDetailActivity;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.AreaManageActivity;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 双瀑布流 fragment
 */
public class TabNewLiveViewFragment extends TabFragment implements View.OnClickListener, LiveAdPresenter.ILiveAdBackAfaterFeed {

    /**
     * Load type for reloads triggered by bus events, resume and channel changes. In this code
     * loadType is only forwarded as a statistics parameter, alongside 0 for the first load, 1 for
     * pull-to-refresh, 3 for a tab-click refresh and 4 for retry.
     */
    public static final int LOAD_AUTO = 2;
    private View rootView;
    /**
     * 自定义标题类
     */
    private MJTitleBar titleBar;
    /**
     * 自定义标题内容view
     */
    private View customTitleView;
    /**
     * 自定义标题消息view
     */
    private HomeTitleMessageLayout titleMessageLayout;
    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * 拍摄图片button
     */
    private ImageView takePhotoButton;
    /**
     * 快速滑动button
     */
    View fastScrollButton;
    /**
     * Created in onCreate, before any view exists, so initView can attach it and the presenters'
     * callbacks can reach it.
     */
    private LiveAdapter liveAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Created lazily by whichever of initData, loadData or updateLiveAd runs first. Its finished
     * flags and ad maps decide what applyHomeInfo merges into a response.
     */
    private LiveAdPresenter liveAdPresenter;
    /**
     * 记录上个可见时间
     */
    private long lastShowTime;
    private WordMomentPresenter wordMomentPresenter;
    private NearLivePresenter nearLivePresenter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * True from the start of loadData until onSuccess or onFailed. While it is true every further
     * loadData call returns at once, and channelChange clears it only after cancelling
     * homeRequest.
     */
    private boolean isLoading;
    /**
     * 滚动偏移量
     */
    private int scrollOffset;
    /**
     * tab是否可见
     */
    private boolean isTabVisible;
    /**
     * 快速滑动按钮隐藏状态
     */
    boolean isFastButtonHiding;
    /**
     * 快速滑动按钮显示状态
     */
    boolean isFastButtonShowing;
    /**
     * Used to post message 100 five seconds after the send-picture tip appears, so the tip hides
     * again.
     */
    private FastScrollHandler fastScrollHandler;
    private UserGuidePrefence guidePreference;
    private CheckAlbumPresenter checkAlbumPresenter;
    private SendPictureTipPresenter sendPictureTipPresenter;
    /**
     * Set once this fragment instance has shown the send-picture tip, so neither onSuccess nor the
     * album callback shows it a second time.
     */
    private boolean isPictureTipShown;
    /**
     * Time of the last successful network load. resumeLiveViews reloads once more than an hour has
     * passed, and the initial 0 forces a reload on the first resume.
     */
    private long lastLoadTime;
    /**
     * Set by the first successful network load. It stops the cached copy from overwriting fresher
     * data and lets resumeLiveViews show the guide.
     */
    private boolean hasLoadedHome;
    /**
     * Kept so channelChange can cancel a request that is still in flight.
     */
    private LiveHomeRequest homeRequest;
    /**
     * Makes the selector-entrance statistic fire only once per fragment instance.
     */
    private boolean hasReportedSelectorEntrance;
    /**
     * Last network response applied, which onConfigurationChanged applies again. The cached copy
     * shown at start-up is never stored here.
     */
    private HomePageInfo homePageInfo;
    /**
     * Receives the result of checkAlbumPresenter.loadData, which onSuccess starts only with
     * storage permission. The tip is inflated from its ViewStub only when the album changed today,
     * the tip has not been shown yet and the tab is visible.
     */
    private CheckAlbumPresenter.CheckAlbumPresenterCallback checkAlbumCallback = new CheckAlbumPresenter.CheckAlbumPresenterCallback() {
        @Override
        public void todayHasUpdate(boolean todayHasUpdate) {
            if (todayHasUpdate && !isPictureTipShown && isTabVisible) {
                ViewStub stub = rootView.findViewById(R.id.vs_send_picture_tip);
                sendPictureTipPresenter.showTip(stub);
                // FastScrollHandler handles message 100 by hiding the tip, here after 5000 ms.
                fastScrollHandler.sendEmptyMessageDelayed(100, 5000);
                isPictureTipShown = true;
                sendPictureTipPresenter.setLastSendPictureTipTime();
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PHOTOTIPS_SHOW);
            }
        }
    };
    /**
     * Lets WordMomentPresenter read the adapter's size and refresh a range of rows without holding
     * the adapter. Praising while logged out starts login with source 2.
     */
    private WordMomentPresenter.WordMomentCallBack wordMomentCallback = new WordMomentPresenter.WordMomentCallBack() {
        @Override
        public int getAdapterItemCount() {
            return liveAdapter.getItemCount();
        }

        @Override
        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            liveAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void praiseLogin() {
            AccountProvider.getInstance().loginWithSource(getContext(), 2);
        }
    };
    private NearLivePresenter.NearLiveCallBack nearLiveCallback = new NearLivePresenter.NearLiveCallBack() {

        @Override
        public void notifyItemRangeChanged(int id) {
            // The id argument is ignored: every near-live change redraws the whole data set.
            liveAdapter.notifyDataSetChanged();
        }

        @Override
        public void praiseLogin() {
            AccountProvider.getInstance().loginWithSource(getContext(), 2);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_tab_new_liveview, container, false);
        // Inflated without a parent because initView hands both views to the title bar, which
        // places them.
        customTitleView = inflater.inflate(R.layout.fragment_tab_new_liveview_title, null);
        titleMessageLayout = (HomeTitleMessageLayout) inflater.inflate(R.layout.fragment_tab_new_liveview_title_message, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initEvent and initData use the views it finds and
        // initData's load callbacks update them.
        initView();
        initEvent();
        initData();
        // An empty click listener still makes the title layout clickable, so taps on its blank
        // area are consumed instead of reaching views beneath it.
        rootView.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initView() {
        swipeRefreshLayout = rootView.findViewById(R.id.v_pull_to_refresh);
        statusLayout = rootView.findViewById(R.id.status_layout);
        takePhotoButton = rootView.findViewById(R.id.iv_take_photo);
        fastScrollButton = rootView.findViewById(R.id.btn_fast_scroll);
        recyclerView = rootView.findViewById(R.id.id_recyclerview);
        // Two vertical spans. The scroll listener in initEvent sizes its position arrays to match
        // this span count.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new WaterFallItemDecoration());
        recyclerView.setLayoutManager(layoutManager);
        mDragFloatButton = rootView.findViewById(R.id.dfab_button);
        //设置拖动按钮距离底部的距离
        mDragFloatButton.setBottomDistance(((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height)) * 2 + DeviceTool.getStatusBarHeight());
        mDragFloatButton.setDistanceXY(true);
        // liveAdapter already exists here because onCreate runs before onActivityCreated.
        recyclerView.setAdapter(liveAdapter);

        titleBar = rootView.findViewById(R.id.title_layout);
        titleBar.setBackIconResource(R.drawable.icon_more_city);
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View backView) {
                // Opens city management for result with request code 300. onActivityResult handles
                // an OK result by opening NearLiveActivity.
                Intent intent = new Intent(getActivity(), AreaManageActivity.class);
                intent.putExtra("caller", AreaManageActivity.CALLER.LIVE_VIEW.ordinal());
                startActivityForResult(intent, 300);
                getActivity().overridePendingTransition(com.garvenia.area.R.anim.activity_open_top_in, com.garvenia.area.R.anim.empty_instead);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_CLICK);
            }
        });
        titleBar.setCustomTitleView(customTitleView, false);
        titleBar.setCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SEARCH);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        // Message entrance, 35 dp wide. showMessageBadge stores the last msg_type as this view's
        // tag; until a load succeeds the tag is null and a tap does nothing.
        titleBar.addAction(new MJTitleBar.ActionView(titleMessageLayout, DeviceTool.dp2px(35)) {
            @Override
            public void performAction(View view) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof Integer) {
                    // The tag maps to TYPE_COMMENT as follows: 2 gives 0, 1 gives 1, and any other
                    // value gives 2. For example, a tag of 5 opens tab 2.
                    int msgType = (int) tag;
                    // Logged-in users go straight to message details with msg type 3. Others log
                    // in for result with request code 400 and source 12, and onActivityResult then
                    // opens details without a comment-tab extra.
                    if (AccountProvider.getInstance().isLogin()) {
                        Intent intent = new Intent(getContext(), MsgDetailActivity.class);
                        intent.putExtra(MsgDetailActivity.MSG_TYPE, 3);
                        //跳转到评论页
                        if (msgType == 2) {
                            intent.putExtra(MsgDetailActivity.TYPE_COMMENT, 0);
                        } else if (msgType == 1) {
                            intent.putExtra(MsgDetailActivity.TYPE_COMMENT, 1);
                        } else {//跳转到赞页
                            intent.putExtra(MsgDetailActivity.TYPE_COMMENT, 2);
                        }
                        startActivity(intent);
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWS_ENTRANCE_CLICK, "1");
                    } else {
                        AccountProvider.getInstance().loginForResultWithSource(TabNewLiveViewFragment.this, 400, 12);
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWS_ENTRANCE_CLICK, "0");
                    }
                }
            }
        });
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.ic_newlive_more) {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(getActivity(), ChannelMangerActivity.class));
                // Opening channel management clears the individuation badge that is attached to
                // action view 1 below.
                RedPointData.getInstance().clearReadedMessage(BadgeType.NEWLIVEVIEW_INDIVIDUATION);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SELECTOR_ENTRANCE_CLICK);
            }
        });
        // The individuation badge is placed on action view 1 and is cleared when the more action
        // is tapped.
        View view = titleBar.getCurrentActionView(1);
        BadgeBuilder.context(getContext())
                .position(1)
                .style(12)
                .type(BadgeType.NEWLIVEVIEW_INDIVIDUATION)
                .margins(0, 6, 6, 0)
                .targetView(view)
                .build().show();
    }

    private void initEvent() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //停止滑动时,记录需要上报的广告位置
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Each span reports its own first and last fully visible item. The smaller
                    // first and the larger last bound the range passed for bottom-ad reporting.
                    // For example, firsts 4 and 5 with lasts 9 and 10 give the range 4 to 10. A
                    // span with no fully visible item reports RecyclerView.NO_POSITION (-1).
                    if (layoutManager != null && liveAdapter != null) {
                        int[] firstPositions = new int[2];
                        int[] lastPositions = new int[2];
                        firstPositions = layoutManager.findFirstCompletelyVisibleItemPositions(firstPositions);
                        lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                        int firstVisibleItem = Math.min(firstPositions[0], firstPositions[1]);
                        int lastVisibleItem = Math.max(lastPositions[0], lastPositions[1]);
                        liveAdapter.recordBottomadShow(firstVisibleItem, lastVisibleItem);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollOffset sums every dy, so it is positive once the list has moved down from
                // where it started. onTabClick uses it to choose between refreshing and scrolling
                // to the top.
                super.onScrolled(recyclerView, dx, dy);
                //总偏移量
                scrollOffset += dy;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with type 1. The swipe indicator is stopped by
                // applyHomeInfo or onFailed.
                loadData(1, false);
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry switches back to the loading view first, then loads with type 4.
                statusLayout.showLoadingView();
                loadData(4, false);
            }
        });
        takePhotoButton.setOnClickListener(this);
        // The fast-scroll button's background is built in code. Clicks on it and on the camera
        // button both go to onClick.
        MJStateDrawable drawable = new MJStateDrawable(R.drawable.fragment_tab_newliveview_gotop, 1);
        fastScrollButton.setBackgroundDrawable(drawable);
        fastScrollButton.setOnClickListener(this);
        // The adapter receives the RecyclerView it is shown in.
        if (liveAdapter != null) {
            liveAdapter.setRecyclerView(recyclerView);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reuses a presenter that loadData or updateLiveAd may already have created, for example
        // after an earlier bus event.
        if (liveAdPresenter == null) {
            liveAdPresenter = new LiveAdPresenter(this, getContext());
        }
        //先显示加载状态
        statusLayout.showLoadingView();
        //再加载缓存数据
        loadCachedHomeData();
        //最后请求网络数据
        loadData(0, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //屏幕旋转时,重新插入数据
        super.onConfigurationChanged(newConfig);
        // homePageInfo holds only the last network response. If none has arrived yet,
        // applyHomeInfo passes null to the ad presenter, stops the spinner and shows the content
        // view.
        if (liveAdapter != null) {
            applyHomeInfo(homePageInfo, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guidePreference = new UserGuidePrefence();
        // Created on the thread running onCreate, the main thread, so its messages are handled
        // there.
        fastScrollHandler = new FastScrollHandler(this);
        // Paired with unRegister in onDestroy. The @Subscribe methods below are delivered on the
        // main thread.
        Bus.getInstance().register(this);
        // The adapter and presenters are built before any view so initView can attach the adapter.
        // Each presenter gets a callback defined above rather than the adapter itself.
        liveAdapter = new LiveAdapter(getActivity(), getChildFragmentManager());
        wordMomentPresenter = new WordMomentPresenter(getActivity(), wordMomentCallback);
        wordMomentPresenter.onCreate();
        liveAdapter.setWordMomentPresenter(wordMomentPresenter);
        nearLivePresenter = new NearLivePresenter(getActivity(), nearLiveCallback);
        nearLivePresenter.onCreate();
        liveAdapter.setNearLivePresenter(nearLivePresenter);
        checkAlbumPresenter = new CheckAlbumPresenter(getActivity(), checkAlbumCallback);
        sendPictureTipPresenter = new SendPictureTipPresenter(getActivity(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bus delivery stops before the presenters and the adapter that the handlers use are
        // released.
        Bus.getInstance().unRegister(this);
        if (wordMomentPresenter != null) {
            wordMomentPresenter.onDestroy();
        }
        if (nearLivePresenter != null) {
            nearLivePresenter.onDestroy();
        }
        if (liveAdapter != null) {
            liveAdapter.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that Utils.canClick rejects are ignored for both buttons.
        if (!Utils.canClick()) {
            return;
        }
        int id = view.getId();
        // 快速滑动
        if (id == R.id.btn_fast_scroll) {
            // Jumps to the top without animation. hideFastButton only changes visibility and does
            // not run the animator listeners.
            recyclerView.scrollToPosition(0);
            hideFastButton();
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_WORLD_MOMENT_TOP_CLICK);
        }
        // 拍摄图片
        else if (id == R.id.iv_take_photo) {
            openCamera();
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_CLICK);
        }
    }

    private void openCamera() {
        // Picker allows multiple selection of up to 9 pictures, with useGallery off.
        GalleryOptions mGalleryOptions = new GalleryOptions.Builder()
                .setSingle(false)
                .setLimit(9)
                .useGallery(false)
                .create();
        CropOptions mCropOptions = new CropOptions.Builder()
                .setAspectX(0)
                .setAspectY(0)
                .setOutputX(0)
                .setOutputY(0)
                .create();
        PhotoFragmentActivity.takePhoto(this, DeviceTool.getStringById(R.string.please_select), mGalleryOptions, mCropOptions, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 comes from the city-management launch in initView. An OK result opens
        // NearLiveActivity with the returned extras and updates the weather for the current area.
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), NearLiveActivity.class);
                if (data != null) {
                    intent.putExtras(data);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
                WeatherUpdater weatherUpdater = new WeatherUpdater();
                weatherUpdater.updateWeather(MJAreaManager.getCurrentArea(), null);
            }
        } else if (requestCode == 400) {
            if (AccountProvider.getInstance().isLogin()) {
                Intent intent = new Intent(getContext(), MsgDetailActivity.class);
                intent.putExtra(MsgDetailActivity.MSG_TYPE, 3);
                startActivity(intent);
            }
        }
    }

    /**
     * Applies a network response. The adapter is set to pull-down state, each finished ad result
     * is merged into the response's lists, the adapter is redrawn and the camera icon updated; a
     * null response skips those steps. In every case the ad presenter then receives the response
     * and is marked feed-finished, and the spinner and status view are reset.
     */
    private void applyHomeInfo(HomePageInfo homePageInfo, boolean isChannelData) {
        liveAdapter.setPullDownRefresh();
        if (homePageInfo != null) {
            this.homePageInfo = homePageInfo;
            liveAdapter.setCityChangePageCursor(homePageInfo.page_cursor);
            // Each ad type is merged only once its request has finished. The returned lists
            // replace the response's own, so this.homePageInfo keeps the merged lists.
            if (liveAdPresenter != null && liveAdPresenter.mHasTopBannerAdFinished) {
                //根据banner广告返回的值,插入广告data
                homePageInfo.banner_list = liveAdPresenter.insertTopBannerAd(liveAdPresenter.mTopBannerAdControls, homePageInfo);
            }
            if (liveAdPresenter != null && liveAdPresenter.mHasIconAdFinished) {
                //根据icon广告返回的值,插入广告data
                homePageInfo.module_list = liveAdPresenter.replaceIconAd(liveAdPresenter.mIconAdControls, homePageInfo.module_list);
            }
            if (liveAdPresenter != null && liveAdPresenter.mHasCityAdFinished) {
                //根据city广告返回的值,插入广告data
                homePageInfo.city_list = liveAdPresenter.replaceCityAd(liveAdPresenter.mCityAdControls, homePageInfo.city_list);
            }
            //设置adapter的数据
            liveAdapter.setData(homePageInfo,
                    liveAdPresenter != null ? liveAdPresenter.mTopBannerMap : null,
                    liveAdPresenter != null ? liveAdPresenter.mCityAdMap : null,
                    liveAdPresenter != null ? liveAdPresenter.mIconAdMap : null);
            // A channel reload jumps back to the top before the new data is drawn.
            if (isChannelData) {
                recyclerView.scrollToPosition(0);
            }
            liveAdapter.notifyDataSetChanged();
            // A server-provided camera icon is loaded with the default drawable as fallback.
            // Without one, the default state drawable is set directly.
            if (!TextUtils.isEmpty(homePageInfo.camera_icon_url)) {
                ImageUtils.loadImage(getActivity(), homePageInfo.camera_icon_url, takePhotoButton, R.drawable.fragment_tab_newliveview_takephoto);
            } else {
                MJStateDrawable drawable = new MJStateDrawable(R.drawable.fragment_tab_newliveview_takephoto);
                takePhotoButton.setImageDrawable(drawable);
            }
        }

        // Runs even for a null response, so the feed-finished flag that loadData set to false is
        // restored on every path through here.
        if (liveAdPresenter != null) {
            liveAdPresenter.setResult(homePageInfo);
            liveAdPresenter.setHasFeedFinished(true);
        }
        swipeRefreshLayout.onComplete();
        statusLayout.showContentView();
    }

    /**
     * Starts a home request unless one is already running. The request carries the current city id
     * (-1 with no current area), the located city's real id (0 when there is none or it is not
     * positive) and the city ids of all saved areas. The bottom ad is refreshed first, and the
     * presenter's feed-finished flag stays false until onSuccess or onFailed.
     */
    public void loadData(int loadType, boolean isChannelData) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // This statistics event is the only place loadType is used.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_INDEX_LOAD, "" + loadType);
        AreaInfo area = null;
        int locationAreaId = 0;
        if (MJAreaManager.hasLocationArea()) {
            locationAreaId = MJAreaManager.getLocationAreaRealId();
            // For example, a real id of -1 is sent as 0, the same as having no location area.
            if (locationAreaId <= 0) {
                locationAreaId = 0;
            }
        }
        area = MJAreaManager.getCurrentArea();
        ArrayList<Integer> arrayList = new ArrayList<>();
        List<AreaInfo> mAreaList = MJAreaManager.getAllAreas();
        if (mAreaList != null) {
            for (AreaInfo ar : mAreaList) {
                arrayList.add(ar.cityId);
            }
        }
        if (liveAdPresenter == null) {
            liveAdPresenter = new LiveAdPresenter(this, getContext());
        }
        liveAdPresenter.setHasFeedFinished(false);
        //首先控制底部广告请求
        liveAdPresenter.updateData();
        if (liveAdapter != null) {
            liveAdapter.updateBottomAd();
        }
        homeRequest = new LiveHomeRequest(area != null ? area.cityId : -1, locationAreaId, arrayList);
        homeRequest.execute(new MJSimpleCallback<HomePageInfo>() {
            @Override
            protected void onConvertNotUI(HomePageInfo homePageInfo) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(homePageInfo);
                // Only non-null responses that report OK are cached, as Gson JSON plus the save
                // time. loadCachedHomeData needs both a non-zero time and non-empty JSON to use
                // the cache.
                if (homePageInfo != null && homePageInfo.OK()) {
                    //缓存json串
                    String json = new GsonBuilder().create().toJson(homePageInfo);
                    LiveViewPrefer liveViewPrefer = LiveViewPrefer.getInstance();
                    liveViewPrefer.setHomeResponseData(json);
                    liveViewPrefer.setHomeResponseTime(System.currentTimeMillis());
                    liveViewPrefer.sutRuleH5Url(homePageInfo.rule_h5);
                }
            }

            @Override
            protected void onSuccess(HomePageInfo homePageInfo) {
                // lastLoadTime feeds the one-hour reload check in resumeLiveViews, and
                // hasLoadedHome stops the cached copy from replacing this data.
                isLoading = false;
                hasLoadedHome = true;
                lastLoadTime = System.currentTimeMillis();
                showMessageBadge(homePageInfo.msg_type, homePageInfo.face_list);
                applyHomeInfo(homePageInfo, isChannelData);
                loadSearchBackground(homePageInfo.search_background_url);
                // The guide and picture tip are handled only while the tab is visible. The tip
                // needs promote content, must not have been shown in this instance or already
                // today according to the presenter, and needs storage permission.
                // checkAlbumCallback then decides whether to show it.
                if (isTabVisible) {
                    showGuide();
                    if (!isPictureTipShown && !TextUtils.isEmpty(homePageInfo.camera_promote_picture) && !sendPictureTipPresenter.isTodayShowAlready()) {
                        sendPictureTipPresenter.setData(homePageInfo.camera_promote_picture, homePageInfo.camera_promote_text);
                        //检查有没有权限
                        if (getContext() != null && EasyPermissions.hasPermissions(getContext(), PermissionGroupCompat.STORAGE_GROUP)) {
                            checkAlbumPresenter.loadData();
                        }
                    }
                }
                // "0" marks success; onFailed reports "1" for the same event.
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWLIVEVIEW_HOME_REQUEST_ST, "0");
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errDesc) {
                // On failure the spinner and the ad presenter are released, and the status view
                // leaves the loading state: content if any is present, otherwise the retry view.
                isLoading = false;
                if (liveAdapter != null && liveAdapter.getItemCount() > 0) {
                    statusLayout.showContentView();
                } else {
                    statusLayout.showNoNetworkView();
                }
                if (liveAdPresenter != null) {
                    liveAdPresenter.setResult(null);
                    liveAdPresenter.setHasFeedFinished(true);
                }
                swipeRefreshLayout.onComplete();
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWLIVEVIEW_HOME_REQUEST_ST, "1");
            }
        });
    }

    /**
     * 加载缓存数据
     */
    private void loadCachedHomeData() {
        // Reads the cached response on the IO thread at high priority. On the main thread, it is
        // drawn only if no network load has succeeded yet.
        new MJAsyncTask<Void, Void, HomePageInfo>(ThreadPriority.HIGH) {

            @Override
            protected HomePageInfo doInBackground(Void... params) {
                LiveViewPrefer liveViewPrefer = LiveViewPrefer.getInstance();
                long homeResponseTime = liveViewPrefer.getHomeResponseTime();
                String homeResponseData = liveViewPrefer.getHomeResponseData();
                // A zero time or empty JSON means nothing is cached. Malformed JSON is also
                // treated as no cache.
                if (homeResponseTime != 0 && !TextUtils.isEmpty(homeResponseData)) {
                    Gson gson = new GsonBuilder().create();
                    try {
                        HomePageInfo info = gson.fromJson(homeResponseData, HomePageInfo.class);
                        if (info != null) {
                            //缓存数据时需要忽略的图片urls
                            info.camera_icon_url = null;
                            info.search_background_url = null;
                            info.banner_background_url = null;
                            info.module_background_url = null;
                        }
                        return info;
                    } catch (JsonSyntaxException e) {
                        return null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(HomePageInfo homePageInfo) {
                // With no cache and no network, the no-network view is shown. With no cache while
                // online, the loading view stays until loadData finishes.
                if (homePageInfo == null) {
                    if (!DeviceTool.isConnected()) {
                        statusLayout.showNoNetworkView();
                    }
                } else {
                    //如果没有加载过首页的,设置缓存数据,并显示内容
                    if (!hasLoadedHome) {
                        liveAdapter.setPullDownRefresh();
                        // Null ad maps mean the cached copy is drawn without ads.
                        liveAdapter.setData(homePageInfo, null, null, null);
                        liveAdapter.setCityChangePageCursor(homePageInfo.page_cursor);
                        liveAdapter.notifyDataSetChanged();
                        statusLayout.showContentView();
                    }
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    /**
     * 显示右上角消息
     *
     * @param msgType 消息类型
     * @param faces   头像 url list
     */
    private void showMessageBadge(int msgType, List<String> faces) {
        if (getContext() == null) {
            return;
        }
        if (titleMessageLayout == null) {
            return;
        }
        // Rebuilt on every successful load, with the live-view message-count badge type.
        BadgeBuilder.context(getContext())
                .position(1)
                .style(12)
                .type(BadgeType.MESSAGE_LIVEVIEW_COUNT)
                .margins(0, 10, 0, 0)
                .targetView(titleMessageLayout)
                .build().show();
        titleMessageLayout.setData(faces);
        // The message action in initView reads this tag back to pick the details tab.
        titleMessageLayout.setTag(msgType);

        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWS_ENTRANCE);
    }

    /**
     * 加载标题栏背景图
     *
     * @param url 为空时设置白色背景
     */
    private void loadSearchBackground(final String url) {
        // An empty URL and a failed download both fall back to a plain white title bar.
        if (TextUtils.isEmpty(url)) {
            titleBar.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            new MJAsyncTask<Void, Void, Bitmap>(ThreadPriority.LOW) {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        // Blocking Picasso get() inside the IO task. RGB_565 uses 2 bytes per
                        // pixel, half of ARGB_8888.
                        bitmap = Picasso.get()
                                .load(url)
                                .config(Bitmap.Config.RGB_565)
                                .get();
                    } catch (Exception e) {
                        // Any load failure, not only I/O, gives a null bitmap and the white
                        // fallback.
                        bitmap = null;
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap == null) {
                        titleBar.setBackground(new ColorDrawable(Color.WHITE));
                    } else {
                        Drawable bg = new BitmapDrawable(bitmap);
                        titleBar.setBackground(bg);
                    }
                }
            }.execute(ThreadType.IO_THREAD);
        }
    }

    /**
     * 用户登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // Login and logout both reload with LOAD_AUTO; the reload is dropped if a load is already
        // running.
        loadData(LOAD_AUTO, false);
    }

    /**
     * 用户登出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(BusEventCommon.LogoutSuccessEvent event) {
        loadData(LOAD_AUTO, false);
    }

    /**
     * 网络状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent event) {
        boolean isScreenOn = DeviceTool.isDeviceScreenOn();
        // Reloads only when the network is back and the screen is on.
        if (DeviceTool.isConnected() && isScreenOn) {
            loadData(LOAD_AUTO, false);
        }
    }

    /**
     * 显示频道选择引导提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showChannelSelectTip(ShowChannelSelectTipEvent event) {
        boolean isNewLiveChannelManager = guidePreference.getNewLiveChannelManager();
        boolean isNewLiveChannelManagerPop = guidePreference.getNewLiveChannelManagerPop();
        // Shown only when neither the channel-manager guide nor this popup has appeared. Setting
        // the popup flag also stops showGuide from showing its own version.
        if (!isNewLiveChannelManager && !isNewLiveChannelManagerPop) {
            GuideShowManager.showNewLiveChannelManeger(getActivity(), R.string.tabnewlive_nearlive_channel_manager_2);
            guidePreference.setNewLiveChannelManagerPop(true);
        }
    }

    /**
     * 频道变化后重新加载数据并提示结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void channelChange(ChannelChangeEvent event) {
        statusLayout.showLoadingView();
        // A running load is cancelled and isLoading cleared first; otherwise the guard in loadData
        // would drop this channel reload.
        if (isLoading) {
            if (homeRequest != null) {
                homeRequest.cancelRequest();
            }
            isLoading = false;
        }
        // isChannelData true makes applyHomeInfo scroll to the top.
        loadData(LOAD_AUTO, true);
        // When from equals 1 the result toast waits 2000 ms; otherwise it shows at once.
        // isCancelSelect picks the cancel message instead of the success message.
        if (event.from == 1) {
            if (!event.isCancelSelect) {
                statusLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.showToast(R.string.your_exclusive_page_is_successful);
                    }
                }, 2000);
            } else {
                statusLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.showToast(R.string.cancel_subscribe_successful);
                    }
                }, 2000);
            }
        } else {
            if (!event.isCancelSelect) {
                ToastTool.showToast(R.string.your_exclusive_page_is_successful);
            } else {
                ToastTool.showToast(R.string.cancel_subscribe_successful);
            }
        }
    }

    @Override
    protected void onHide() {
        //tab不可见
        isTabVisible = false;
        // Pausing here covers tab switches. onPause skips pausing when the tab is already hidden.
        pauseLiveViews();
    }


    @Override
    protected void onShow() {
        //tab可见
        isTabVisible = true;
        //如果 rootView 有值,说明已调了onCreateView
        if (rootView != null) {
            resumeLiveViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //这里的作用是,只处理当前是fragment的状态和 tab的状态, 如果 tab 被隐藏, 在hide 方法里面会处理, 如果fragment 不可见, 在fragment 的 onHide 里面处理
        if (isTabVisible && lastShowTime == 0) {
            // lastShowTime of 0 means not currently resumed, so a resume that onShow already did
            // is not repeated.
            resumeLiveViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //这里的作用是,只处理当前是fragment的状态和 tab的状态, 如果 tab 被隐藏, 在hide 方法里面会处理, 如果fragment 不可见, 在fragment 的 onHide 里面处理
        if (isTabVisible) {
            pauseLiveViews();
        }
    }

    /**
     * 停止轮播
     */
    private void pauseLiveViews() {
        // Example: shown at 10,000 ms and paused at 25,000 ms reports 15,000 ms to both duration
        // events. lastShowTime then returns to 0, so a second pause reports nothing.
        long curTime = System.currentTimeMillis();
        long lastStayTime = curTime - lastShowTime;
        if (lastShowTime != 0 && lastStayTime != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ALL_DURATION, "", lastStayTime);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_FIRST_DURATION, "", lastStayTime);
            lastShowTime = 0;
        }
        // The adapter and title messages are stopped even when no time was reported.
        if (liveAdapter != null) {
            liveAdapter.onVisibleChanged(false);
        }
        if (titleMessageLayout != null) {
            titleMessageLayout.stop();
        }
        if (liveAdapter != null) {
            liveAdapter.onTabLiveFragmentInVisible();
        }
    }

    /**
     * 开启轮播
     */
    private void resumeLiveViews() {
        // Starts timing the visible stay that pauseLiveViews later reports.
        lastShowTime = System.currentTimeMillis();
        // Reloads when the last success is over an hour old: 61 minutes reloads and 59 does not,
        // and a lastLoadTime of 0 always qualifies. It passes isChannelData true, so a completed
        // reload scrolls to the top.
        if (System.currentTimeMillis() - lastLoadTime > 60 * 60 * 1000) {
            loadData(LOAD_AUTO, true);
        }
        // The guide waits for the first successful load.
        if (hasLoadedHome) {
            showGuide();
        }
        if (liveAdapter != null) {
            liveAdapter.onVisibleChanged(true);
        }
        if (titleMessageLayout != null) {
            titleMessageLayout.start();
        }
        if (!hasReportedSelectorEntrance) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SELECTOR_ENTRANCE);
            hasReportedSelectorEntrance = true;
        }
        if (liveAdapter != null) {
            liveAdapter.onTabLiveFragmentVisible();
        }
    }

    /**
     * 上次点击 tab 的时间, 用于过滤连续点击
     */
    private long lastTabClickTime = 0;

    public void onTabClick() {
        long currTime = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted click are ignored. For clicks at 1000, 1400
        // and 1600 ms, the 1400 one is dropped and the 1600 one accepted, because only accepted
        // clicks move lastTabClickTime.
        if (currTime - lastTabClickTime < 500) {
            return;
        }
        lastTabClickTime = currTime;
        //如果可见并且不加载,并且没有刷新
        if (isTabVisible && !isLoading && (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing())) {
            // Near the start (scrollOffset <= 0) the tap refreshes with type 3. Further down it
            // scrolls to the top and zeroes the offset, and any overlapping loadData call is
            // dropped by the isLoading guard.
            if (scrollOffset <= 0) {
                //下拉刷新
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.doRefresh();
                    loadData(3, false);
                }
            } else {
                //置顶
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                    scrollOffset = 0;
                    //点击首页TAB置顶
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_TOP_CLICK);
                }
            }
        }
    }

    @Override
    public void cancelBlockingDialog() {
        // Cancels the ad blocking dialog only while it is showing.
        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.cancel();
        }
    }

    @Override
    public void updateTopBannerAd(List<HomePageInfo.Banner> bannerList) {
        // Ad presenter callback that pushes the banner list and the presenter's banner map into
        // the adapter.
        if (liveAdapter != null && liveAdPresenter != null) {
            liveAdapter.updateTopBannerData(bannerList, liveAdPresenter.mTopBannerMap);
        }
    }

    @Override
    public void updateCityAd(List<City> cityList) {
        // City and icon ad lists go to the adapter with the matching map, or with null when there
        // is no presenter.
        if (liveAdapter != null) {
            liveAdapter.setCityList(cityList, liveAdPresenter != null ? liveAdPresenter.mCityAdMap : null);
        }
    }

    @Override
    public void updateIconAd(List<HomePageInfo.Module> moduleList) {
        if (liveAdapter != null) {
            liveAdapter.setModuleList(moduleList, liveAdPresenter != null ? liveAdPresenter.mIconAdMap : null);
        }
    }

    /**
     * Repeats the ad steps loadData takes before its request, refreshing the presenter and the
     * adapter's bottom ad, without reloading the feed.
     */
    public void updateLiveAd() {
        if (liveAdPresenter == null) {
            liveAdPresenter = new LiveAdPresenter(this, getContext());
        }
        liveAdPresenter.updateData();
        if (liveAdapter != null) {
            liveAdapter.updateBottomAd();
        }
    }

    public void showGuide() {
        boolean showChannel = guidePreference.getNewLiveChannelManager();
        guidePreference.isTabNewLiveModuleGuideShowed();
        boolean showChannelTip = guidePreference.getNewLiveChannelManagerPop();
        // Shows the channel-manager guide for logged-out users while the fragment's view exists,
        // unless it or the showChannelSelectTip popup has already appeared. It then records the
        // guide as shown.
        if (!showChannel && getView() != null && !AccountProvider.getInstance().isLogin() && !showChannelTip) {
            GuideShowManager.showNewLiveChannelManeger(getActivity(), R.string.tabnewlive_nearlive_channel_manager);
            guidePreference.setNewLiveChannelManager(true);
        }
    }

    public void startTakePhotoAnimation() {
        if (takePhotoButton == null) {
            return;
        }
        // Scales from 1 up to 1.2, down to 0.9 and back to 1 over 600 ms after a 500 ms delay,
        // with the same value on X and Y.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 1.2f, 0.9f, 1f);
        valueAnimator.setDuration(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                takePhotoButton.setScaleX(value);
                takePhotoButton.setScaleY(value);
            }
        });
        valueAnimator.setStartDelay(500);
        valueAnimator.start();
    }

    public boolean fastButtonIsShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return fastScrollButton.getVisibility() == View.VISIBLE;
    }

    public void showFastButton() {
        // Only a GONE button is shown, and only that change reports the top-button statistic. An
        // INVISIBLE button is left as it is.
        if (fastScrollButton.getVisibility() == View.GONE) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_WORLD_MOMENT_TOP);
            fastScrollButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideFastButton() {
        // Only a VISIBLE button is hidden, so repeated calls do nothing.
        if (fastScrollButton.getVisibility() == View.VISIBLE) {
            fastScrollButton.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the fragment weakly so a pending delayed message does not keep it reachable, and
     * ignores messages once it is gone. Message 100 hides the send-picture tip.
     */
    public class FastScrollHandler extends Handler {
        WeakReference<TabNewLiveViewFragment> fragmentRef;

        public FastScrollHandler(TabNewLiveViewFragment fragment) {
            this.fragmentRef = new WeakReference<TabNewLiveViewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TabNewLiveViewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (msg.what == 100) {
                    sendPictureTipPresenter.hideTip();
                }
            }
        }
    }
}
