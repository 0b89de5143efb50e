/*
 * Runs the air quality page. It stacks view controls into a header and a bottom container of a
 * float scroll view, asks the presenter for page data, and fills each control as the presenter
 * calls back through the IAqiView methods. When the presenter reports that every view is filled,
 * the share action is enabled and the map control is built once on a posted runnable. From then on
 * the activity's lifecycle calls are forwarded to the map. The camera button builds a preview from
 * the title, the cake control and seven forecast points, and stay time is reported on background
 * and on destroy.
 */
package com.dradenix.mjweather.aqi;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.api.APIManager;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.iapi.jc.IJCVideoPlayerAPI;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.mjweather.aqi.control.AQIAdViewControl;
import com.dradenix.mjweather.aqi.control.AQICakeViewControl;
import com.dradenix.mjweather.aqi.control.AQIForecastViewControl;
import com.dradenix.mjweather.aqi.control.AQIGapViewControl;
import com.dradenix.mjweather.aqi.control.AQIMapViewControl;
import com.dradenix.mjweather.aqi.control.AQINearViewControl;
import com.dradenix.mjweather.aqi.control.AQIParamViewControl;
import com.dradenix.mjweather.aqi.control.AQIRankViewControl;
import com.dradenix.mjweather.aqi.control.AqiBannerViewControl;
import com.dradenix.mjweather.aqi.control.AqiLiveTipViewControl;
import com.dradenix.mjweather.aqi.entity.AqiPreviewInfo;
import com.dradenix.mjweather.aqi.presenter.AqiPresenter;
import com.dradenix.mjweather.aqi.view.IAqiView;
import com.dradenix.mjweather.aqi.widget.FloatScrollView;
import com.dradenix.mjweather.aqi.widget.ITrendData;
import com.dradenix.mjweather.common.MJMVPPageLoadActivity;
import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.viewcontrol.IViewControl;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "aqi/main")
public class AQIActivity extends MJMVPPageLoadActivity<AqiPresenter> implements IAqiView,
        ObservableScrollView.OnScrollListener, ObservableScrollView.ScrollViewStrictListener, AQIMapViewControl.OnMapLoadListener, FloatScrollView.OnScrollChangeListener {
    /**
     * Kept from onCreate because the map is built later, in initMapView, and must still get this
     * bundle through onMapCreate.
     */
    Bundle        savedInstanceState;
    private IUIHelper   uiHelper;
    AQICakeViewControl      cakeViewControl;
    MJViewControl<AqiBean> paramViewControl;
    AqiBannerViewControl    bannerViewControl;
    AQIRankViewControl      rankViewControl;
    AqiLiveTipViewControl   liveTipViewControl;
    AQINearViewControl      nearViewControl;
    AQIMapViewControl       mapViewControl;
    AQIAdViewControl        adViewControl;
    private LinearLayout container;
    private LinearLayout headerContainer;
    private LinearLayout bottomContainer;
    private FloatScrollView scrollContainer;

    private MJTitleBar titleBar;
    private AQIGapViewControl       gapViewControl;
    private View                    cameraView;
    private FunctionStat            functionStat;
    private long                    pageStartTime;
    private IJCVideoPlayerAPI       videoPlayerApi;
    /**
     * Every control added here gets onDestroy when the activity is destroyed; the map control
     * joins the list only after its view was created without error.
     */
    private List<MJViewControl>     viewControls = new ArrayList<>();
    AQIForecastViewControl  forecastViewControl;
    /**
     * Guards initMapView so that later hadFillAllViews calls, such as after a reload, do not add a
     * second map; it is set only at the end of a complete setup.
     */
    private boolean mapInitialized = false;

    /**
     * Milliseconds, used only doubled, so loadCityMap waits 1000 ms.
     */
    private int mapLoadDelay = 500;


    /**
     * Combines the title text, the cake control's share value and level, the presenter's city
     * level text and the forecast points into the object passed to the camera page.
     */
    private AqiPreviewInfo buildPreviewInfo() {
        AqiPreviewInfo info = new AqiPreviewInfo();
        IUIHelper uiHelper = this.uiHelper;
        // Without a UI helper the title counts as not ellipsized, so the full text is kept.
        boolean hasEllipsis = uiHelper == null ? false : uiHelper.hasEllipsis(titleBar.getTitleView());
        String  titleCity   = titleBar.getTitleText();
        // 标题被省略时只保留首尾各3个字
        if (hasEllipsis && titleCity.length() > 6) {
            // For example, an ellipsized eight-character title ABCDEFGH becomes ABC...FGH; titles
            // of six characters or fewer are kept whole.
            titleCity = titleCity.substring(0, 3) + "..." + titleCity.substring(titleCity.length() - 3, titleCity.length());
        }
        info.location = titleCity;

        info.objectName = "PM 2.5";

        info.value = cakeViewControl.getAqiShareValue();
        info.aqiLevel = cakeViewControl.getAqiLevel();
        info.aqiLevelDesc = getPresenter().getCityAqiBean().level;
        info.datas = buildPreviewPoints();
        return info;
    }

    /**
     * Picks seven consecutive forecast points centred, where possible, on the point whose
     * timestamp is closest to now; fewer than seven points gives an empty list.
     */
    private List<AqiPreviewHelper.AqiPoint> buildPreviewPoints() {
        List<ITrendData> graphDataList = forecastViewControl.getGraphDataList();
        long             currentTime   = System.currentTimeMillis();
        int              size          = graphDataList.size();
        List<AqiPreviewHelper.AqiPoint> res;
        if (size < 7) {
            // 数量不足7时，不展示
            res = new ArrayList<>();
        }
        else {
            int minInterval = (int) Math.abs(graphDataList.get(0).timestamp() - currentTime);
            // Starts at -1 and the comparison is strict, so when point 0 is closest the index
            // stays -1; that falls under index < 3 below and selects the first seven points, which
            // is the right window anyway.
            int index       = -1;
            for (int i = 0; i < size; i++) {
                int interval = (int) Math.abs(graphDataList.get(i).timestamp() - currentTime);
                if (interval < minInterval) {
                    minInterval = interval;
                    index = i;
                }
            }
            MJLogger.d("AQIActivity", "getLastAqiInfo: index is " + index);
            List<ITrendData> datas;
            // Example with size 10: a closest index of 5 passes both checks and gives subList(2,
            // 9), which holds indices 2 to 8. An index of 7 is greater than size - 4 = 6, so the
            // first seven points are used.
            if (index < 3 || index > size - 4) {
                datas = graphDataList.subList(0, 7);
            }
            else {
                // The upper bound index + 4 never exceeds size, because index is at most size - 4
                // on this branch.
                datas = graphDataList.subList(index - 3, index + 3 + 1);
            }
            res = new ArrayList<>();
            for (ITrendData data : datas) {
                AqiPreviewHelper.AqiPoint point = new AqiPreviewHelper.AqiPoint(data.timestamp(), data.value(), data.colourLevel());
                res.add(point);
            }
        }
        return res;

    }

    /**
     * The views of these controls are passed in this order to the presenter's shareViewSimple when
     * the share action is tapped.
     */
    private List<MJViewControl> collectShareViews() {
        List<MJViewControl> list = new ArrayList<>();
        list.add(cakeViewControl);
        list.add(paramViewControl);
        list.add(forecastViewControl);
        return list;
    }

    /**
     * Binds the layout, sets up the title bar share action, and creates the page's view controls.
     * The order of the addView calls sets their vertical order on screen, and each control is also
     * registered for onDestroy.
     */
    private void initViews() {
        container = (LinearLayout) findViewById(R.id.ll_container);
        headerContainer = (LinearLayout) findViewById(R.id.ll_aqi_header);
        bottomContainer = (LinearLayout) findViewById(R.id.ll_aqi_bottom);
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        scrollContainer = (FloatScrollView) findViewById(R.id.aqi_activity_scroller_container);
        cameraView = findViewById(R.id.iv_camera);
        MJStateDrawable mjStateDrawable = new MJStateDrawable(R.drawable.icon_aqi_camera, 1);
        cameraView.setBackgroundDrawable(mjStateDrawable);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                getPresenter().shareViewSimple(collectShareViews());
            }
        });
        // The share action, index 0, stays disabled until hadFillAllViews enables it, so nothing
        // can be shared before the views hold data.
        titleBar.enableAction(0, false);
        scrollContainer.setOnScrollChangeListener(this);
        cakeViewControl = new AQICakeViewControl(this);
        paramViewControl = new AQIParamViewControl(this);
        gapViewControl = new AQIGapViewControl(this);
        bannerViewControl = new AqiBannerViewControl(this);
        rankViewControl = new AQIRankViewControl(this);
        forecastViewControl = new AQIForecastViewControl(this);
        liveTipViewControl = new AqiLiveTipViewControl(this);
        nearViewControl = new AQINearViewControl(this);
        adViewControl = new AQIAdViewControl(this);

        viewControls.add(cakeViewControl);
        headerContainer.addView(cakeViewControl.createView());
        viewControls.add(paramViewControl);
        headerContainer.addView(paramViewControl.createView());
        viewControls.add(gapViewControl);
        headerContainer.addView(gapViewControl.createView());
        viewControls.add(bannerViewControl);
        headerContainer.addView(bannerViewControl.createView());
        viewControls.add(forecastViewControl);
        headerContainer.addView(forecastViewControl.createView());
        viewControls.add(adViewControl);
        headerContainer.addView(adViewControl.createView());
        viewControls.add(liveTipViewControl);
        headerContainer.addView(liveTipViewControl.createView());
        viewControls.add(rankViewControl);
        headerContainer.addView(rankViewControl.createView());
        // Only the nearby-stations control goes into the bottom container; the float scroll view
        // receives both containers together.
        viewControls.add(nearViewControl);
        bottomContainer.addView(nearViewControl.createView());
        scrollContainer.setViews(headerContainer, bottomContainer);
        // The presenter draws the blurred page background into this image view.
        getPresenter().setBlurBackground((ImageView) findViewById(R.id.iv_bk));
    }

    /**
     * Creates the map control once, inserts its view into the page, and takes it through its
     * lifecycle before filling it with the presenter's area.
     */
    private void initMapView() {
        if (!mapInitialized) {
            mapViewControl = new AQIMapViewControl(this);
            mapViewControl.setOnMapLoadListener(this);
            mapViewControl.setMapName("Main");
            mapViewControl.setMainDataUpdateTime(getPresenter().getUpdateTimestamp());
            View mapView = null;
            // Any Throwable from createView clears mapViewControl, shows the map load error toast
            // and finishes the activity; the null check below then returns before anything is
            // added.
            try {
                mapView = mapViewControl.createView();
            } catch (Throwable throwable) {
                mapViewControl = null;
                MJLogger.e("AQIActivity", throwable);
                PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
                finish();
            }
            if (mapView == null || mapViewControl == null) {
                return;
            }
            viewControls.add(mapViewControl);
            int childCount = container.getChildCount();
            // Inserts the map before the current last child of the container; on an empty
            // container the index is -1, which addView treats as appending.
            container.addView(mapView, childCount - 1);
            // Takes the map straight through create, init, start and resume, the states the
            // activity's own callbacks would otherwise have forwarded, before data is filled in.
            mapViewControl.onMapCreate(savedInstanceState);
            mapViewControl.initMapViewControl();
            mapViewControl.onMapStart();
            mapViewControl.onMapResume();
            mapViewControl.fillData(getPresenter().getAreaInfo());
            mapInitialized = true;

        }
    }

    /**
     * With isBack true, returns whether the video player consumed the back press. With isBack
     * false, it calls goPlayFullVideo and returns false. Without a player API it always returns
     * false.
     */
    private boolean handleVideoPress(boolean isBack) {
        if (videoPlayerApi == null) {
            return false;
        }
        if (isBack) {
            return videoPlayerApi.backPress();
        }
        videoPlayerApi.goPlayFullVideo();
        return false;
    }

    private void addListener() {
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tags the event "0" when preview info exists and "1" otherwise, then opens the
                // camera page with that info.
                AqiPreviewInfo previewInfo = buildPreviewInfo();
                if (previewInfo != null) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_INFO_GET, "0");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_INFO_GET, "1");
                }
                AqiCameraActivity.gotoAqiCameraActivity(AQIActivity.this, previewInfo);
            }
        });
    }

    private void initData() {
        getPresenter().setUpAqiPageInfo(getIntent());
    }

    /**
     * Splits stay time across background periods. Going to background reports the time since
     * pageStartTime, and returning to the foreground resets the start, so a later report counts
     * only the time after returning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSyncClientID(AppIntoBackground event) {
        if (event != null) {
            if (event.mIsBackground) {
                long endTime = System.currentTimeMillis();
                EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_PAGE_STAY_TIME, "", endTime - pageStartTime);
            } else {
                pageStartTime = System.currentTimeMillis();
            }
        }
    }

    /*******************************
     *             VIEW UI IMPLEMENT
     ************************************/
    @Override
    public void fillAqiParam(AqiBean aqiBean) {
        // A null bean hides the pollutant parameter view instead of filling it.
        if (aqiBean == null) {
            paramViewControl.hideView();
            return;
        }
        String num = aqiBean.no2_value;
        String pmi = aqiBean.pm25_value;
        String tim = aqiBean.o3_value;
        String humidity = aqiBean.pm10_value;
        String intensity = aqiBean.co_value;
        String rain = aqiBean.so2_value;
        // Reads six pollutant values: no2, pm2.5, o3, pm10, co and so2. The view is hidden only
        // when all six are null or empty; one non-empty value is enough to fill it.
        if (TextUtils.isEmpty(num) && TextUtils.isEmpty(pmi) && TextUtils.isEmpty(tim) && TextUtils.isEmpty(humidity) && TextUtils.isEmpty(intensity) && TextUtils.isEmpty(rain)) {
            paramViewControl.hideView();
        } else {
            paramViewControl.fillData(aqiBean);
        }

    }

    /**
     * Passes the city bean, the area and the publish time to the rank control as three separate
     * calls.
     */
    @Override
    public void fillAqiRankView(AqiDetailEntity.ResultBean.CityAqiBean aqiBean, AreaInfo areaInfo, long updateTime) {
        rankViewControl.fillData(aqiBean);
        rankViewControl.setArea(areaInfo);
        rankViewControl.setPublishTime(updateTime);

    }

    /**
     * Fills the banner before showing it, so it never appears empty; hideBannerView hides it
     * again.
     */
    @Override
    public void fillBannerView(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entity) {
        bannerViewControl.fillData(entity);
        bannerViewControl.showView();
    }

    @Override
    public void fillForecast(ForecastDataEntity forecastDataEntity) {
        forecastViewControl.fillData(forecastDataEntity);
    }

    @Override
    public void fillLiveTipView(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> beans) {
        liveTipViewControl.fillData(beans);
        liveTipViewControl.showView();
    }

    @Override
    public void fillPointListView(List<AqiDetailEntity.ResultBean.PointListBean> pointListBeans, boolean isFirst) {
        nearViewControl.setLocation(isFirst);
        nearViewControl.fillData(pointListBeans);
    }

    /**
     * The cake control holds the city readings that getAqiPublishTime, getFirstAqiBean and the
     * camera preview later read back.
     */
    @Override
    public void fillTopCircleView(List<AqiDetailEntity.ResultBean.CityAqiBean> cityAqiBeans) {
        cakeViewControl.fillData(cityAqiBeans);
    }

    public String getAqiPublishTime() {
        return cakeViewControl.getFormatedPublishTime();
    }

    public AqiDetailEntity.ResultBean.CityAqiBean getFirstAqiBean() {
        return cakeViewControl.getFirstAqi();
    }


    @Override
    public MJTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Called by the presenter once all page views hold data.
     */
    @Override
    public void hadFillAllViews() {
        titleBar.enableAction(0, true);
        // A reload brings the readings of a later hour: the map's stations are compared with those.
        if (mapViewControl != null) {
            mapViewControl.setMainDataUpdateTime(getPresenter().getUpdateTimestamp());
        }

        // Posting defers the map creation until the current main-thread work, including this round
        // of view filling, has finished. A repeated call does nothing because of mapInitialized.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initMapView();
            }
        });
    }

    @Override
    public void hideBannerView() {
        bannerViewControl.hideView();
    }

    @Override
    public void hideLiveTipView() {
        liveTipViewControl.hideView();
    }

    @Override
    public void hideLocationAction() {
        if (mapViewControl != null) {
            mapViewControl.showLocationActionIcon(false);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_aqi;
    }

    /**
     * Waits 1000 ms before moving the map; the null check runs when the runnable fires, because
     * the map may not exist yet at post time.
     */
    @Override
    public void loadCityMap(LatLng latLng, boolean isFirst) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapViewControl != null) {
                    mapViewControl.loadCityMap(latLng, isFirst);
                }
            }
        }, mapLoadDelay * 2);
    }

    @Override
    public void loadCurrentLocation(boolean isFirst) {
        if (mapViewControl != null) {
            // Centres the map on the user's location at a fixed zoom of 9.0.
            mapViewControl.locatedMyLocation(9.0f);
        }
    }

    @Override
    protected void loadData() {
        // Called from onCreate after showLoading; the presenter answers through the fill methods
        // and then hadFillAllViews.
        getPresenter().getAqiPageData();
    }

    @Override
    public void movePosition(LatLng latLng, float zoom) {
        if (mapViewControl != null) {
            mapViewControl.showSelectedInfoWindow(latLng, zoom);
        }
    }

    /**
     * A back press consumed by the video player stops here. Any exception from the player or from
     * the default back handling is logged and swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (handleVideoPress(true)) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            MJLogger.e("AQIActivity", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refills the forecast control with its own current data so that the chart is redrawn for
        // the new configuration.
        if (forecastViewControl != null) {
            forecastViewControl.fillData(forecastViewControl.getData());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window format is set before super.onCreate, ahead of any view being attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // Both service lookups may return null; every use of videoPlayerApi and uiHelper is
        // guarded.
        videoPlayerApi = APIManager.getLocal(IJCVideoPlayerAPI.class);
        uiHelper = APIManager.getLocal(IUIHelper.class);
        pageStartTime = System.currentTimeMillis();
        getPresenter().onCreate();
        functionStat = FunctionStat.instance();
        functionStat.stayAqi(true);
        initViews();
        addListener();
        // Stored after initViews but before any map exists; initMapView reads it later.
        this.savedInstanceState = savedInstanceState;
        showLoading();
        initData();
        loadData();
        Intent intent = getIntent();
        // The AQI_SHOW event gets "2" when the page is opened with FROM set to aqi_warn and "1"
        // for any other entry, including a missing intent.
        if (intent != null && "aqi_warn".equals(intent.getStringExtra("FROM"))) {
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SHOW, "2");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SHOW, "1");
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down first, then every registered control, and the stay time since
        // the last foreground start is reported.
        super.onDestroy();
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
        for (IViewControl viewControl : viewControls) {
            viewControl.onDestroy();
        }
        functionStat.stayAqi(false);
        long endTime = System.currentTimeMillis();
        EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_PAGE_STAY_TIME, "",endTime - pageStartTime);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapViewControl != null) {
            mapViewControl.onMapLowMemory();
        }

    }

    @Override
    public void onMapLoad() {
        // Once the map has loaded, the presenter sets up the map information, marking it as a
        // map-load call with true.
        getPresenter().setUpAqiMapInfo(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        if (adViewControl != null && adViewControl.getView() != null) {
            adViewControl.getView().loadAd();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the map, releases all videos, and tells the ad view the page is hidden, using the
        // title bar height.
        super.onPause();
        if (mapViewControl != null) {
            mapViewControl.onMapPause();
        }
        if (videoPlayerApi != null) {
            videoPlayerApi.releaseAllVideos();
        }

        if (adViewControl != null && adViewControl.getView() != null && titleBar != null) {
            adViewControl.getView().crystalAdControl(false, titleBar.getHeight());
        }
    }

    /**
     * Mirrors onPause for the ad and the map. handleVideoPress(false) then asks the player to go
     * to full-screen video.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adViewControl != null && adViewControl.getView() != null && titleBar != null) {
            adViewControl.getView().crystalAdControl(true, titleBar.getHeight());
        }

        if (mapViewControl != null) {
            mapViewControl.onMapResume();
        }
        handleVideoPress(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the map write its own state into the same bundle that a later onCreate passes back
        // to onMapCreate.
        super.onSaveInstanceState(outState);
        if (mapViewControl != null) {
            mapViewControl.onMapSaveInstanceState(outState);
        }
    }

    @Override
    public void onScroll(int i) {

    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {

    }

    /**
     * When scrolling stops, the ad view records its exposure relative to the title bar height, and
     * a page slide event is sent.
     */
    @Override
    public void onScrollEnd(int scrollY) {
        if (adViewControl != null && adViewControl.getView() != null && titleBar != null) {
            adViewControl.getView().recordShow(titleBar.getHeight());
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PAGE_SLIDE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the map can throw; the handling matches initMapView, with a toast and finishing
        // the page.
        try {
            if (mapViewControl != null) {
                mapViewControl.onMapStart();
            }
        } catch (Throwable throwable) {
            MJLogger.e("AQIActivity", throwable);
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapViewControl != null) {
            mapViewControl.onMapStop();
        }
    }

    /**
     * Forwards the selected check point to the nearby-stations control.
     */
    public void selectCheckPoint(String point) {
        nearViewControl.selectCheckPoint(point);
    }

    @Override
    public void setAqiWarn(String warn) {
        cakeViewControl.setAqiWarn(warn);
    }

    @Override
    public void setIsLocationCity(boolean is) {
        if (mapViewControl != null) {
            mapViewControl.setIsLocationCity(is);
        }
    }


    @Override
    public void setSubTitle(String updateTime) {
        titleBar.setSubTitleText(updateTime);
    }

    /**
     * Shows the plain city name and removes the title's left icon, which showLocationedCityInfo
     * sets for the located city.
     */
    @Override
    public void showCityInfo(AreaInfo areaInfo) {
        titleBar.setTitleText(areaInfo.cityName);
        titleBar.removeTitleLeftIcon();
    }

    @Override
    public void showLocationedCityInfo(AreaInfo areaInfo) {
        // Without the UI helper the title is left as it is.
        if (uiHelper == null) {
            return;
        }
        String addressName = uiHelper.formatLocationAddressUseWeatherData();
        uiHelper.setTitleBarWithAddressLocationIcon(titleBar, addressName);
    }

    @Override
    public void showNetStatusView(boolean hasData) {
    }

    /**
     * Runs only when the app language is CN, so in other languages the camera's visibility is left
     * unchanged. With the all-city switch on, the camera is shown for every city; otherwise it
     * follows isChinese.
     */
    @Override
    public void showOrHideCamera(boolean isChinese) {
        if (!SettingCenter.getInstance().getCurrentLanguage().equals(ELanguage.CN)) {
            return;
        }
        ISettingAPI settingApi = APIManager.getLocal(ISettingAPI.class);
        if (settingApi != null && settingApi.isShowAqiCameraAllCity())
        // 展示功能开关配置
        {
            cameraView.setVisibility(View.VISIBLE);
        } else {
            cameraView.setVisibility(isChinese ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The presenter gets this activity as its IAqiView, so its callbacks land in the fill methods
     * above.
     */
    @Override
    protected AqiPresenter instancePresenter() {
        return new AqiPresenter(this);
    }

    @Override
    public void onTop() {

    }

    @Override
    public void onBottom() {

    }

    /**
     * Identifies this page by the tag weather_index.
     */
    @Override
    protected String getPageTag() {
        return "weather_index";
    }
}
