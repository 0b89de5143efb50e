/*
 * Shows a two-column waterfall of pictures for one city, loaded a page at a time with a server
 * cursor. loadData picks the city: an area passed in the intent, the located area, or the current
 * area. In location mode it shows cached weather, then either reuses a recent saved fix or starts
 * locating, and the location callbacks call applyLocationArea and then requestPictures. The
 * isRequesting flag lets only one page request run at a time, and requestPictures drives both the
 * status layout and the adapter footer. Praise taps need a login, send a praise request, update
 * the model and post a bus event, which other pages' events use to update this list.
 */
package com.dradenix.newliveview.category;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.helper.MJTipHelper;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.NearLiveRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.NearLiveResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.ipc.view.CommonPopupWindow;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.WaterFallItemDecoration;
import com.dradenix.newliveview.camera.activity.EditLableActivity;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.weatherprovider.city.MJCityNameFormat;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.AddAreaActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城页面
 */
@Router(path = "newlive/nearLive")
public class NearLiveActivity extends BaseLiveViewActivity implements View.OnClickListener, MJLocationListener {

    /**
     * Intent extra keys read on every loadData call; a passed city is used only when its id is
     * positive and its name is non-empty.
     */
    public static final String KEY_CITY_ID = "key_city_id";
    public static final String KEY_CITY_NAME = "key_city_name";
    /**
     * Page size sent with every NearLiveRequest.
     */
    public static final int PAGE_LENGTH = 20; //每页加载数量

    /**
     * Request type codes sent to NearLiveRequest as they are; the callbacks compare against them,
     * so a refresh (0) replaces the list and a load more (1) appends to it.
     */
    private int typeRefresh = 0;
    private int typeLoadMore = 1;

    private MJTitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private MJMultipleStatusLayout statusLayout;
    private TextView titleTextView;
    private TextView cityView;
    private ImageView arrowIcon;
    private View titleView;
    private View takePhotoView;
    private RecyclerView waterfallList;           //图文混排列表
    private NearLiveAdapter adapter;             //adapter
    private View popBackground;                   //弹窗背景
    /**
     * Set just before a request is sent and cleared in both callbacks; while it is set,
     * requestPictures returns without sending, which drops duplicate scroll or pull triggers.
     */
    private boolean isRequesting = false;
    /**
     * True when the list follows the located area: the adapter shows distances, and the title
     * shows the tab name, an arrow and the tab popup.
     */
    private boolean isLocationMode = true;
    /**
     * 0 selects the "_new" popup item and 1 selects the "near" item, matching the item order in
     * showTabPopup; it is also sent as the request index.
     */
    private int currentTab = 0;
    /**
     * Keeps the guide statistics event to one per activity instance, even though loadData runs
     * again on retry and on tab switches.
     */
    private boolean hasTrackedGuide = false;
    /**
     * Created on the first startLocation call and reused after that; onDestroy stops it.
     */
    private MJLocationManager locationManager;
    //以下 为请求附带参数
    private int cityId;
    /**
     * Shown in cityView; set from the intent extras or by applyLocationArea.
     */
    private String cityName;
    /**
     * Cursor returned with the last non-empty page; it is sent with the next request.
     */
    private String pageCursor;
    /**
     * Coordinates from a successful fix; applyLocationArea sets both to zero when it falls back to
     * the current area.
     */
    private double latitude;
    private double longitude;
    /**
     * The view and picture from the latest praise tap, saved before the login check.
     */
    private WaterFallPraiseView praiseView; //当前操作中的视图
    private WaterFallPicture pendingPicture;
    /**
     * Fetched on the first praise credit; it stays null while APIManager has no local
     * implementation, and then no credit is sent.
     */
    @Nullable
    private ICreditApi creditApi;

    /**
     * Start of the visible period, used in onPause to report the time spent on the page.
     */
    private long lastResumeTime;
    /**
     * Makes the tab guide view show only once: loadData checks the flag and saves it right after
     * showing the guide.
     */
    private UserGuidePrefence guidePrefence;
    /**
     * Built on the first title tap, then reused for later toggles.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Help page URL taken from a refresh response; until one arrives, the help action does
     * nothing.
     */
    private String nearbyH5Url;

    @Override
    protected void initWindow() {
        // Layout whose ids initView looks up.
        setContentView(R.layout.activity_near_live);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // guidePrefence is created before super.onCreate because loadData reads it when it shows
        // the tab guide.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT);
        guidePrefence = new UserGuidePrefence();
        super.onCreate(savedInstanceState);
        // Lets refreshPraiseEvent receive praise events; onDestroy unregisters it.
        Bus.getInstance().register(this);
        Intent intent = getIntent();
        // Launchers set this flag to show a confirmation tip once the page opens.
        if (intent != null && intent.getBooleanExtra("Key_is_add_attention_city", false)) {
            MJTipHelper.showSuccessTip(this, R.string.add_attention_city_success);
        }
    }

    @Override
    protected void initView() {
        // Looks up the views used by the rest of the activity; these fields must be set before
        // initEvent or loadData use them.
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        refreshLayout = findViewById(R.id.v_pull_to_refresh);
        statusLayout = findViewById(R.id.status_layout);
        cityView = findViewById(R.id.tv_city);
        takePhotoView = findViewById(R.id.iv_take_photo);
        waterfallList = findViewById(R.id.rv_pic_waterfall);
        waterfallList.addItemDecoration(new WaterFallItemDecoration());
        // The scroll listener reads exactly two span positions and casts to
        // StaggeredGridLayoutManager, so the span count and manager type must stay as they are.
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        waterfallList.setLayoutManager(layoutManager);
        adapter = new NearLiveAdapter(this);
        waterfallList.setAdapter(adapter);
        popBackground = findViewById(R.id.v_pop_bg);

        // Inflated without a parent and set as the title bar's custom view; its v_title child is
        // the tap target for the tab popup.
        View titleLayout = getLayoutInflater().inflate(R.layout.layout_near_live_title, null);
        titleTextView = titleLayout.findViewById(R.id.tv_title);
        arrowIcon = titleLayout.findViewById(R.id.iv_arrow);
        titleView = titleLayout.findViewById(R.id.v_title);
        titleBar.setCustomTitleView(titleLayout);
    }

    /**
     * Returns true only when the weather detail has short data with a non-empty banner or content;
     * a null at any level returns false, which hides the adapter's weather header.
     */
    private boolean hasShortData(Weather weather) {
        if (weather == null || weather.mDetail == null || weather.mDetail.mShortData == null) {
            return false;
        }
        if (!TextUtils.isEmpty(weather.mDetail.mShortData.banner) || //周边图
                !TextUtils.isEmpty(weather.mDetail.mShortData.content)) { //文案
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        // The first load uses the default tab 0.
        loadData(currentTab);
    }

    @Override
    protected void initEvent() {
        // The help icon only opens a browser once a refresh response has supplied nearbyH5Url, so
        // early taps are ignored.
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.activity_choice_certificate_help) {
            @Override
            public void performAction(View t) {
                if (!TextUtils.isEmpty(nearbyH5Url)) {
                    GlobalUtils.jumpBrowser(NearLiveActivity.this, "", nearbyH5Url);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_QUESTION_CLICK);
                }
            }
        });

        adapter.setOnUserHandleListener(userHandleListener);
        // A pull only reloads the first page for the current city and coordinates; it does not run
        // loadData again or locate again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPictures(typeRefresh, currentTab);
            }
        });
        waterfallList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging and top detection run only when scrolling stops, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) waterfallList
                            .getLayoutManager();
                    if (layoutManager != null) {
                        // Takes the furthest fully visible item across both columns and loads more
                        // when it is within three of the end; with 20 items, a last position of 17
                        // passes 17 >= 17.
                        int[] positions = layoutManager.findLastCompletelyVisibleItemPositions(new int[2]);
                        int lastPosition = Math.max(positions[0], positions[1]);
                        if (lastPosition >= adapter.getItemCount() - 3) {
                            if (adapter.hasMore()) {
                                requestPictures(typeLoadMore, currentTab);
                            }
                        }
                    }
                    // Gets the layout manager again from the callback's recycler; when either
                    // column shows item 0, the whole list is rebound.
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] positions = manager.findFirstVisibleItemPositions(null);
                    if (positions != null && Math.min(positions[0], positions[1]) == 0) {
                        //滑到顶部时主动刷新一次列表
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        //重试点击
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry runs the full loadData path, which reads the intent again and may locate
                // again, rather than only repeating the page request.
                if (!Utils.canClick()) {
                    return;
                }
                loadData(currentTab);
            }
        });
        // Gives the camera button a state drawable; clicks on it and on the title view both go to
        // onClick.
        takePhotoView.setBackgroundDrawable(
                new MJStateDrawable(R.drawable.fragment_tab_newliveview_takephoto, 1));
        takePhotoView.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    //列表刷新和加载更多
    private void requestPictures(final int type, int index) {
        //统计
        EventManager.getInstance()
                .notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_LOAD, type == typeRefresh ? "0" : "1");
        // When offline, a refresh shows the no-network page, while a load more keeps the list and
        // sets footer state 5, the same state onFailed uses.
        if (!DeviceTool.isConnected()) {
            if (type == typeRefresh) {
                statusLayout.showNoNetworkView();
            } else if (type == typeLoadMore) {
                statusLayout.showContentView();
                adapter.refreshFooterStatus(5);
            }
            return;
        }
        // The loading view is shown before the isRequesting check, so a second call while the list
        // is empty still shows loading but sends nothing.
        if (adapter.isEmpty()) {
            statusLayout.showLoadingView();
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // Sends the city id, the coordinates (zero outside location mode), the type, the page
        // size, the last cursor and the tab index.
        NearLiveRequest request =
                new NearLiveRequest(cityId, latitude, longitude, type, PAGE_LENGTH, pageCursor, index);
        request.execute(new MJHttpCallback<NearLiveResult>() {
            @Override
            protected void onFailed(MJException e) {
                // A failed load more keeps the content and sets footer state 5; a failed refresh
                // replaces the page with the error view. Both stop the pull indicator and release
                // the request lock.
                if (type == typeLoadMore) {
                    statusLayout.showContentView();
                    adapter.refreshFooterStatus(5);
                } else {
                    statusLayout.showErrorView();
                }
                refreshLayout.onComplete();
                isRequesting = false;
            }

            @Override
            protected void onSuccess(NearLiveResult value) {
                // With a non-empty page, the cursor moves forward; a refresh replaces banners and
                // pictures, and a load more appends. is_more > 0 sets the adapter's hasMore, which
                // the scroll listener checks.
                if (value != null && value.picture_list != null) {
                    statusLayout.showContentView();
                    if (value.picture_list.size() > 0) {
                        pageCursor = value.page_cursor;
                        if (type == typeRefresh) {
                            adapter.refreshData(value.banner_list, value.picture_list, value.is_more > 0);
                        } else {
                            adapter.addData(value.picture_list, value.is_more > 0);
                        }
                    } else {
                        // An empty page shows the upload placeholder on refresh, or footer state 4
                        // on load more.
                        if (type == typeRefresh) {
                            showEmptyView();
                        } else {
                            adapter.refreshFooter(4);
                        }
                    }
                    // The help URL and the right title action change only on a refresh whose URL
                    // is non-empty; an empty URL leaves the earlier ones in place.
                    if (type == typeRefresh && !TextUtils.isEmpty(value.nearby_h5_url)) {
                        titleBar.showRightLayout(); //刷新时展示
                        nearbyH5Url = value.nearby_h5_url;
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_QUESTION);
                    }
                } else {
                    // A missing body or picture list shows the empty placeholder for either
                    // request type.
                    showEmptyView();
                }
                // Stops the pull indicator and releases the lock on every success path.
                refreshLayout.onComplete();
                isRequesting = false;
            }
        });
    }

    //根据当前位置区域请求 Request数据
    private void loadData(int current) {
        // The offline check comes first, so nothing is read or changed when there is no network.
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView();
            return;
        }
        //读取传入的城市ID和城市名
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cityId = bundle.getInt(KEY_CITY_ID, 0);
            cityName = bundle.getString(KEY_CITY_NAME, "");
        }
        if (cityId > 0 && !TextUtils.isEmpty(cityName)) {
            // A passed city that equals the location area's real id is handled as location mode;
            // any other city is shown as fixed, without the weather header, distances or the tab
            // popup.
            if (MJAreaManager.getLocationAreaRealId() == cityId) {
                refreshWeatherOrLocate();
            } else {
                adapter.showWeatherInfo(false);
                adapter.setShowDistance(false);
                isLocationMode = false;
                cityView.setText(cityName);
                if (cityId > 0) {
                    requestPictures(typeRefresh, currentTab);
                } else {
                    statusLayout.showErrorView();
                }
            }
        } else if (MJAreaManager.isCurrentLocationArea()) {
            refreshWeatherOrLocate();
        } else {
            adapter.showWeatherInfo(false);
            adapter.setShowDistance(false);
            isLocationMode = false;
            // With a null location, applyLocationArea takes its fallback branch and fills cityId
            // and cityName from the current area.
            AreaInfo area = applyLocationArea(null);
            if (area != null && area.cityId > 0) {
                requestPictures(typeRefresh, currentTab);
            } else {
                statusLayout.showErrorView();
            }
        }
        //控制下拉tab提示
        if (isLocationMode) {
            titleTextView.setText(currentTab == 0
                    ? DeviceTool.getStringById(R.string.near_moment_new)
                    : DeviceTool.getStringById(R.string.near_moment_near));
            arrowIcon.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.drawable.ic_close);
            // The event goes once per instance, while the guide view goes once per saved
            // preference, so they are tracked apart.
            if (!hasTrackedGuide) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_GUIDE);
                hasTrackedGuide = true;
            }

            if (!guidePrefence.isTabNewLiveNearLiveGuideShowed()) {
                GuideShowManager.showNewNearLiveGuideView(this);
                guidePrefence.saveTabNewLiveNearLiveGuideShowed();
            }
        } else {
            titleTextView.setText(DeviceTool.getStringById(R.string.near_moment));
            arrowIcon.setVisibility(View.GONE);
        }
    }

    //展示天气接口缓存数据，刷新定位
    private void refreshWeatherOrLocate() {
        // Shows the location area's cached weather right away, before any fix arrives.
        AreaInfo currentArea = MJAreaManager.getLocationArea();
        Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
        //刷新气象
        adapter.refreshWeather(weather);
        boolean hasShortData = hasShortData(weather);
        adapter.showWeatherInfo(hasShortData);
        //定位
        isLocationMode = true;
        adapter.setShowDistance(true);
        // If HistoryLocationHelper reports with 360000L that a new fix is needed, locate;
        // otherwise try the saved AMAP fix.
        if (HistoryLocationHelper.isLocationNeeded(getApplicationContext(), MJLocationSource.AMAP_LOCATION,
                360000L)) {
            startLocation();
        } else {
            MJLocation lcoation =
                    HistoryLocationHelper.getHistoryLocation(getApplicationContext(), MJLocationSource.AMAP_LOCATION);

            // The saved fix is used only if it succeeded and the cached weather has a positive
            // city id and a name. It takes that id and name, so applyLocationArea takes its
            // location branch. If not, a fresh location is started.
            if (lcoation != null && LocationUtil.isAmapSuccess(lcoation) && weather != null && weather.mDetail != null
                    && weather.mDetail.mCityId > 0 && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
                lcoation.setMJCityID((int) weather.mDetail.mCityId);
                lcoation.setMJCityName(weather.mDetail.mCityName);
                onLocateSuccess(lcoation);
            } else {
                startLocation();
            }
        }
    }

    /**
     * Sets cityId, cityName, latitude and longitude, updates cityView, and returns the area. The
     * location branch never returns null; the fallback returns getCurrentArea, which callers treat
     * as an error when it is null.
     */
    private AreaInfo applyLocationArea(MJLocation location) {
        AreaInfo area = new AreaInfo();
        // A fix with no positive city id, including the one passed to onLocateError, falls through
        // to the current area.
        if (location != null && location.getMJCityID() > 0) {
            area.cityId = location.getMJCityID();
            area.cityName = location.getMJCityName();
            area.isLocation = true;
            area.streetName = location.getStreet();
            area.timestamp = String.valueOf(System.currentTimeMillis());
            cityId = location.getMJCityID();
            // The shown name is the detailed address from formatLocationName, not the area's
            // cityName.
            cityName = formatLocationName(location);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            area = MJAreaManager.getCurrentArea();
            // When there is no current area, cityId and cityName keep their earlier values, but
            // the coordinates are still set to zero.
            if (area != null) {
                cityId = area.cityId;
                cityName = area.cityName;
            }
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            // A weather detail whose resType is "1" is treated as a located area, and its name is
            // formatted by MJCityNameFormat.
            boolean isLocation = weather != null && weather.mDetail != null &&
                    "1".equalsIgnoreCase(weather.mDetail.resType);
            if (isLocation) {
                cityName = MJCityNameFormat.getFormatCityName(area, false);
            }
            latitude = 0;
            longitude = 0;
        }

        // Both branches update the visible city name.
        cityView.setText(cityName);
        return area;
    }

    /**
     * 展示入口弹窗
     */
    private void showTabPopup() {
        // Built once with fixed styling; popWindowListener handles item clicks and show or hide
        // changes.
        if (popupWindow == null) {
            popupWindow = new CommonPopupWindow(this).setCustomWidth(DeviceTool.dp2px(175))
                    .setBackgroundResource(R.drawable.common_popup_window_background)
                    .setCustomAnimationStyle(R.style.CommonPopAnimation)
                    .setTextSeletedColor(DeviceTool.getColorById(R.color.c_323232))
                    .setTextNormalColor(DeviceTool.getColorById(R.color.c_999999))
                    .setPopWindowActionListener(popWindowListener);
        }
        //设置item内容
        popupWindow.setItems(DeviceTool.getStringById(R.string._new), DeviceTool.getStringById(R.string.near));
        // A second tap on the title closes an open popup instead of opening it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showWindowCenterHorizontal(titleBar, DeviceTool.dp2px(10), currentTab);
        }
    }

    //跳转照相机
    private void openCamera() {
        //拍照选折options
        GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(false).
                setLimit(9).
                useGallery(false).
                create();                              //不使用相册
        //裁剪
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(0).setAspectY(0).setOutputX(0)
                .setOutputY(0).create();
        PhotoActivity
                .takePhoto(this, DeviceTool.getStringById(R.string.please_select), galleryOptions, cropOptions, 2);
    }

    //添加加积分
    private void addPraiseCredit() {
        // Fetched lazily on the first successful praise; the credit call is skipped when no
        // implementation is found.
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        if (creditApi != null) {
            creditApi.opCredit(14);
        }
    }

    //无数据展示
    private void showEmptyView() {
        // The empty placeholder's button opens the camera, using the same tap throttle as the
        // other buttons.
        statusLayout.showStatusView(R.drawable.view_icon_empty_no_picture,
                DeviceTool.getStringById(R.string.no_upload_picture), "",
                DeviceTool.getStringById(R.string.upload_picture_at_once), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.canClick()) {
                            openCamera();
                        }
                    }
                });
    }

    /**
     * Praises a picture on the server and, on success, updates the model and the view in place,
     * records the event, tells other pages through the bus and adds credit. A null picture sends
     * nothing.
     */
    public void praise(final WaterFallPraiseView view, final WaterFallPicture picture) {
        if (picture == null) {
            return;
        }
        ClickPraiseRequest request = new ClickPraiseRequest(picture.id, 0L);
        request.execute(new MJBaseHttpCallback<ClickPraiseResult>() {
            @Override
            protected void onSuccess(ClickPraiseResult value) {
                if (value != null) {
                    if (value.OK()) {
                        // Pre-increment, so the model count and the shown number rise together, by
                        // exactly one.
                        view.setPraiseNum(++picture.praise_num);
                        picture.is_praise = true;
                        view.praise();
                        JSONObject properties = new JSONObject();
                        // A failed put only drops the id property; the event is still sent.
                        try {
                            properties.put("property3", picture.id);
                        } catch (JSONException error) {
                            //ignore
                        }
                        EventManager.getInstance().
                                notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_PRAISE, picture.id + "", properties);
                        //发送出去
                        Bus.getInstance().post(new PraiseEvent(picture.id, "type_near_live"));
                        addPraiseCredit();
                    } else {
                        // A rejected praise shows the server's message, or a default string when
                        // the message is empty.
                        if (TextUtils.isEmpty(value.getDesc())) {
                            ToastTool.showToast(R.string.sns_id_null);
                        } else {
                            ToastTool.showToast(value.getDesc());
                        }
                    }
                }
            }

            // Network failures are silent; the view stays unpraised, so the user can tap again.
            @Override
            protected void onFailed(MJException e) {
                //ignore
            }
        });
    }

    /**
     * Converts each adapter picture into a thumb item in list order, keeping id, path, width and
     * height, for the detail viewer.
     */
    private ArrayList<ThumbPictureItem> buildThumbList() {
        List<WaterFallPicture> list = adapter.getList();
        ArrayList<ThumbPictureItem> thumbList = new ArrayList<>();
        for (WaterFallPicture item : list) {
            ThumbPictureItem thumbPicture = new ThumbPictureItem();
            thumbPicture.id = item.id;
            thumbPicture.url = item.path;
            thumbPicture.width = item.width;
            thumbPicture.height = item.height;
            thumbList.add(thumbPicture);
        }
        return thumbList;
    }

    /**
     * Opens the picture detail screen with a shared-element transition. Out-of-range positions are
     * ignored.
     */
    private void openPictureDetail(View view, int position, ArrayList<ThumbPictureItem> thumbPictureList,
                                   int type) {
        if (position < 0 || position >= thumbPictureList.size()) {
            return;
        }
        //超过150条数据时，只传递选中条目和前后50条
        int resultPosition = position;
        // Lists over 150 items are trimmed to a window. With size 200 and position 30, the first
        // 100 are sent and the index stays 30. With position 180, subList(130, 200) is sent and
        // the index becomes 50, which still points at item 180.
        if (thumbPictureList.size() > 150) {
            int half = 50;
            int size = thumbPictureList.size();
            ArrayList<ThumbPictureItem> sendList = new ArrayList<>();
            if (position <= half) {
                sendList.addAll(thumbPictureList.subList(0, 2 * half));
            } else {
                int start = position - half;
                int end = position + half;
                sendList.addAll(thumbPictureList.subList(start, Math.min(size, end)));
                resultPosition = half;
            }
            thumbPictureList = sendList;
        }
        // 统计点击查看大图
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_PIC_CLICK);
        Intent innerIntent = new Intent(this, PictureDetailActivity.class);
        // The 5 is only an initial capacity; two extras are stored.
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictureList);
        bundle.putInt("extra_data_target_position", resultPosition);
        innerIntent.putExtras(bundle);
        // The transition is keyed by the selected item's URL in the list as sent.
        String transitionName = thumbPictureList.get(resultPosition).url;
        ActivityTransitionLauncher.with(this)
                .from(view)
                .url(transitionName)
                .equalsRatio()
                .deliverBitmap(true)
                .launch(innerIntent);
    }

    /**
     * Builds a display address: province, then city if non-empty and different from the province
     * (checked only when the province is present), then district, then the AOI name or else the
     * street. Province "A", city "A", district "B", empty AOI and street "C" give "ABC"; a null
     * location gives "".
     */
    private String formatLocationName(MJLocation location) {
        StringBuilder builder = new StringBuilder();
        if (location != null) {
            String province = location.getProvince();
            String city = location.getCity();
            String district = location.getDistrict();
            String aoiName = location.getAoiName();
            if (!TextUtils.isEmpty(province)) {
                builder.append(province);
                if (!province.equals(city) && !TextUtils.isEmpty(city)) {
                    builder.append(city);
                }
            }
            if (!TextUtils.isEmpty(district)) {
                builder.append(district);
            }
            if (!TextUtils.isEmpty(aoiName)) {
                builder.append(aoiName);
            } else if (!TextUtils.isEmpty(location.getStreet())) {
                builder.append(location.getStreet());
            }
        }
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 is the city picker, and its result is ignored.
        if (requestCode == 200 && data != null) {
            //选择城市返回，不做处理
        } else if (requestCode == 123) {
            //拍照回调、编辑界面
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<? extends Parcelable> images = data.getParcelableArrayListExtra("result_extra_data");
                Intent intent = new Intent(NearLiveActivity.this, EditLableActivity.class);
                intent.putParcelableArrayListExtra("extra_data_image", images);
                intent.putExtra("extra_data_source", 2);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is throttled through Utils.canClick first.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_city_change) {
            // Opens the area picker from the bottom with request code 200, which onActivityResult
            // ignores.
            Intent addCityIntent = new Intent(NearLiveActivity.this, AddAreaActivity.class);
            addCityIntent.putExtra("request_from", 17);
            startActivityForResult(addCityIntent, 200);
            overridePendingTransition(com.garvenia.area.R.anim.open_activity_bottom_in,
                    com.garvenia.area.R.anim.anim_empty_instead);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_SEARCH_CLICK);
        } else if (id == R.id.iv_take_photo) {
            openCamera();
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_CAMERA);
        } else if (id == R.id.v_title) {
            // Outside location mode the title has no arrow and taps do nothing.
            if (isLocationMode) {
                showTabPopup();
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_GUIDE_CLICK);
            }
        }
    }

    //配置变化时重新计算瀑布流
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinds all items so the waterfall is measured again after a configuration change.
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    //Adapter相应事件回调
    private NearLiveAdapter.OnUserHandleListener userHandleListener = new NearLiveAdapter.OnUserHandleListener() {
        // Builds a new thumb list from the adapter on each tap, so it matches the current data.
        @Override
        public void onItemClick(View view, int position, int type) {
            //图片预览
            ArrayList<ThumbPictureItem> dataList = buildThumbList();
            openPictureDetail(view, position, dataList, type);
        }

        @Override
        public void onPraise(WaterFallPraiseView view, WaterFallPicture object) {
            // The tapped view and picture are saved before the login check.
            praiseView = view;
            pendingPicture = object;
            // Logged-in users praise or see the already-praised tip; others go to login with
            // source 2, and the praise is not sent.
            if (AccountProvider.getInstance().isLogin()) {
                if (view.isPraised()) {
                    view.alreadyPraisedTip();
                } else {
                    //点赞
                    praise(view, object);
                }
            } else {
                //去登录
                AccountProvider.getInstance().loginWithSource(NearLiveActivity.this, 2);
            }
        }

        // Left empty; paging is driven by the scroll listener in initEvent.
        @Override
        public void onLoadMore() {
        }
    };

    //定位回调
    @Override
    public void onLocateSuccess(MJLocation location) {
        //定位完成后取地址进行接口请求
        if (applyLocationArea(location) != null) {
            requestPictures(typeRefresh, currentTab);
        } else {
            statusLayout.showErrorView();
        }
    }

    @Override
    public void onLocateError(MJLocation location) {
        //无网络
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView();
        } else {
            if (applyLocationArea(location) != null) {
                requestPictures(typeRefresh, currentTab);
            } else {
                statusLayout.showErrorView();
            }
        }
    }

    /**
     * Not needed here.
     */
    @Override
    public void onOtherDataReady(MJLocation location) {
        //ignore
    }

    //定位
    private void startLocation() {
        // The manager is reused across calls; results arrive in onLocateSuccess or onLocateError.
        if (locationManager == null) {
            locationManager = new MJLocationManager();
        }
        locationManager.startLocation(WeatherProvider.getContext(),
                MJLocationSource.MOJI_LOCATION, NearLiveActivity.this);
    }

    //下拉选择器回调
    private CommonPopupWindow.PopWindowActionListener popWindowListener =
            new CommonPopupWindow.PopWindowActionListener() {
                @Override
                public void onMenuItemClick(String str, int index) {
                    String newLabel = DeviceTool.getStringById(R.string._new);
                    String nearLabel = DeviceTool.getStringById(R.string.near);
                    // && binds tighter than ||, so picking the tab that is already active returns
                    // without reloading.
                    if (newLabel.equals(str) && currentTab == 0 || nearLabel.equals(str) && currentTab == 1) {
                        return;
                    } else if (DeviceTool.getStringById(R.string._new).equals(str)) {
                        currentTab = 0;
                    } else if (DeviceTool.getStringById(R.string.near).equals(str)) {
                        currentTab = 1;
                    }

                    //TITLE切换
                    titleTextView.setText(currentTab == 0
                            ? DeviceTool.getStringById(R.string.near_moment_new)
                            : DeviceTool.getStringById(R.string.near_moment_near));
                    //清空列表，重做请求
                    adapter.clear();
                    statusLayout.showLoadingView();
                    loadData(currentTab);
                    //1--最新  0--同城
                    int type = currentTab == 0 ? 1 : 0;
                    EventManager.getInstance()
                            .notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_GUIDE_TAB_CLICK, type + "");
                }

                @Override
                public void isShowing(boolean isShowing) {
                    // The dim background and the arrow image follow the popup's visibility.
                    popBackground.setVisibility(isShowing ? View.VISIBLE : View.GONE);
                    arrowIcon.setImageResource(isShowing ? R.drawable.ic_expand : R.drawable.ic_close);
                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; stopping location keeps callbacks from reaching a
        // destroyed activity.
        Bus.getInstance().unRegister(this);
        if (adapter != null) {
            adapter.onDestroy();
        }
        if (locationManager != null) {
            locationManager.stopLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPraiseEvent(PraiseEvent praiseEvent) {
        // Events from this page are skipped, since praise has already updated the model.
        if (praiseEvent == null || "type_near_live".equals(praiseEvent.mFrom)) {
            return;
        }
        List<WaterFallPicture> pictures = adapter.getData();
        for (WaterFallPicture picture : pictures) {
            // Subtraction compared to zero works as an id equality test.
            if (picture.id - praiseEvent.id == 0) {
                picture.praise_num += 1;
                picture.is_praise = true;
            }
        }
        // Rebinds all items because any number of pictures may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // The adapter pauses before super.onPause, and the time since the last onResume is
        // reported in milliseconds.
        if (adapter != null) {
            adapter.onPause();
        }
        super.onPause();
        long time = System.currentTimeMillis() - lastResumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_DURATION, "", time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the timing that onPause reports.
        lastResumeTime = System.currentTimeMillis();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    protected String getPageTag() {
        // The page tag string this activity returns to the base class.
        return "newliveview_moment";
    }
}
