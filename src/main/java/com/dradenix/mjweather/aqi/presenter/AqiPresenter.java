/*
 * Loads and presents the AQI detail page for one city. setUpAqiPageInfo resolves the city and area
 * from the intent, and for a located city also the last stored AMAP coordinates. getAqiPageData or
 * a bus UpdateAqiDataEvent then calls requestAqiPage, whose callback prepares trends and station
 * points in onConvertNotUI and fills the view in stages. The fields cityAqiBean, areaInfo,
 * isLocation and updateTimestamp are shared by loading, map setup and sharing, so setUpAqiPageInfo
 * should run before a request, and sharing only works after a load. onCreate and onDestroy
 * register and unregister the presenter on the event bus.
 */
package com.dradenix.mjweather.aqi.presenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.aqi.ForecastDataEntity;
import com.dradenix.mjweather.aqi.event.EventAqiValueIsDifferent;
import com.dradenix.mjweather.aqi.event.UpdateAqiDataEvent;
import com.dradenix.mjweather.aqi.view.IAqiView;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Aqi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AqiPresenter extends BaseAqiPresenter<IAqiView> {

    public static final String KEY_FROM = "FROM";
    public static final String KEY_CITY_ID = "CITY_ID";
    public static final String KEY_CITY_AQI = "CITY_AQI";
    public static final String KEY_AREA = "AREA";
    public static final String KEY_PUBLISH_TIME = "PUBLISH_TIME";
    public static final int DEFAULT_PARAM_ANIM_TIME = 1000;

    /**
     * First city AQI entry of the latest response, set only after the loading dialog is dismissed;
     * while it is null, buildShareConfig returns null.
     */
    AqiDetailEntity.ResultBean.CityAqiBean cityAqiBean;
    /**
     * AQI value passed in from the caller's intent, compared with the fetched value to detect a
     * mismatch.
     */
    Aqi homeAqi;
    long updateTimestamp;
    AreaInfo areaInfo;
    /**
     * Sent as strings with the page request; they stay empty unless a located city has a stored
     * history location.
     */
    String latitude = "";
    String longitude = "";
    /**
     * Copied from the resolved area; chooses between centering on the current location and
     * centering on the city's AQI coordinates, and controls the camera.
     */
    boolean isLocation = false;
    private int cityId;

    public AqiPresenter(IAqiView iAqiView) {
        super(iAqiView);
    }

    /**
     * Resolution order: an area in the intent wins; otherwise the located area is used if its city
     * id matches, else the saved non-located area for that id. Example: intent city 101 with a
     * located area for 202 falls back to getNonLocArea(101).
     */
    public void setUpAqiPageInfo(Intent intent) {
        homeAqi = (Aqi) intent.getSerializableExtra(KEY_CITY_AQI);
        cityId = intent.getIntExtra(KEY_CITY_ID, 0);
        MJLogger.d("getAqiPage: origin ", "" + cityId);
        AreaInfo oringnAreaInfo = intent.getParcelableExtra(AqiPresenter.KEY_AREA);
        AreaInfo areaInfo = null;
        if (null == oringnAreaInfo) {
            areaInfo = MJAreaManager.getLocationArea();
            if (areaInfo == null || areaInfo.cityId != cityId) {
                areaInfo = MJAreaManager.getNonLocArea(cityId);
            }
        } else {
            areaInfo = oringnAreaInfo;
        }
        // With no area found, cityId keeps the intent value (0 if absent), and areaInfo,
        // isLocation and the coordinates keep their previous values.
        if (areaInfo == null) {
            return;
        }
        // The resolved area's id replaces the intent id, so later requests use it.
        cityId = areaInfo.cityId;
        this.areaInfo = areaInfo;
        isLocation = areaInfo.isLocation;
        if (areaInfo.isLocation) {
            mView.showLocationedCityInfo(areaInfo);
            // Only located cities load coordinates, so only they send latitude and longitude with
            // the page request.
            loadHistoryLocation();
        } else {
            mView.showCityInfo(areaInfo);
        }
    }

    /**
     * 主页观测站数据和接口attention数据不一致，需要重新加载数据
     */
    final void checkAqiValueDifferent(AqiDetailEntity.ResultBean.CityAqiBean cityAqiBean, Aqi homeAqi) {
        // The caller checks that homeAqi is non-null. A mismatch is only broadcast on the bus;
        // nothing is changed here. Example: page value 85 against home value 90 posts
        // EventAqiValueIsDifferent.
        if (mApi != null && null != cityAqiBean && cityAqiBean.value != homeAqi.mValue) {
            MJLogger.d("AqiPresenter", "数据不一致");
            Bus.getInstance().post(new EventAqiValueIsDifferent());
        }
    }

    /**
     * Requests operation content for the AQI page, then fills or hides two slots, the banner and
     * the live tip; on failure both are hidden. areaInfo must be non-null because its cityId
     * builds both positions.
     */
    final void updateOperationEvents(final AreaInfo areaInfo, int aqiLevel) {
        Map<String, Object> params = new HashMap<>();
        StringBuilder aqiLevelBuilder = new StringBuilder();
        aqiLevelBuilder.append(aqiLevel);
        params.put("aqi_level", aqiLevelBuilder.toString());
        OperationEventManager.getInstance().requestEventUpdate(areaInfo, OperationEventPage.P_AQI.getPageStr(), params, new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                // Only the first banner entry is shown, and the show statistic fires only when
                // such an entry exists.
                OperationEventPosition bannerPosition = new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_AQI, OperationEventRegion.R_AQI_BANNER);
                MeServiceEntity.EntranceRegionResListBean bannerRes = OperationEventManager.getInstance().getEventByPositionClean(bannerPosition);
                if (bannerRes != null && bannerRes.entrance_res_list != null && !bannerRes.entrance_res_list.isEmpty()) {
                    mView.fillBannerView(bannerRes.entrance_res_list.get(0));
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BANNER_SHOW);
                } else {
                    mView.hideBannerView();
                }

                OperationEventPosition logoPosition = new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_AQI, OperationEventRegion.R_AQI_LIVE_TIP);
                MeServiceEntity.EntranceRegionResListBean logoRes = OperationEventManager.getInstance().getEventByPositionClean(logoPosition);
                if (logoRes != null && logoRes.entrance_res_list != null && !logoRes.entrance_res_list.isEmpty()) {
                    // Unlike the banner, the live tip receives the whole entry list.
                    mView.fillLiveTipView(logoRes.entrance_res_list);
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SUGGESTION_SHOW);
                } else {
                    mView.hideLiveTipView();
                }
            }

            @Override
            public void onFailure() {
                mView.hideBannerView();
                mView.hideLiveTipView();
            }
        });
    }

    /**
     * needOperations is true for the first load and false for bus refreshes, so refreshes do not
     * re-request operation events. onConvertNotUI runs before checkResultSuccess and fills this
     * callback's own forecastData and pointList.
     */
    private void requestAqiPage(final boolean needOperations) {
        MJLogger.d("AqiPresenter", "getAqiPage: " + cityId);
        mApi.getAqiPage(cityId, latitude, longitude, new SimpleHttpHttpCallback<AqiDetailEntity>(this) {
            // Built in onConvertNotUI and read in checkResultSuccess; each request creates its own
            // callback, so concurrent loads do not share these.
            ForecastDataEntity forecastData;
            List<AqiDetailEntity.ResultBean.PointListBean> pointList = new ArrayList<>();

            @Override
            protected void checkResultSuccess(AqiDetailEntity result) {
                updateTimestamp = result.update_timestamp;
                mView.fillForecast(forecastData);
                mView.setAqiWarn(result.aqi_alert);
                List<AqiDetailEntity.ResultBean.CityAqiBean> cityAqiInfos = new ArrayList<>();
                // Each entry's level is reformatted for display and its city_aqi collected in
                // response order; the top circle view gets all of them.
                if (result.result != null && !result.result.isEmpty()) {
                    int size = result.result.size();
                    for (int i = 0; i < size; i++) {
                        AqiDetailEntity.ResultBean resultBean = result.result.get(i);
                        AqiDetailEntity.ResultBean.CityAqiBean cityAqiBean = resultBean.city_aqi;
                        cityAqiBean.level = AqiValueProvider.foramtAqiLevelDesc(cityAqiBean.level);
                        cityAqiInfos.add(resultBean.city_aqi);
                    }
                    mView.fillTopCircleView(cityAqiInfos);
                }
                // An empty or missing result list stops here with the empty view; no operations,
                // parameters or later views are filled.
                if (cityAqiInfos.isEmpty()) {
                    mView.showEmptyView(R.string.server_no_data);
                    return;
                }
                if (needOperations) {
                    // The first entry drives both the operation request, through its colour_level,
                    // and the parameter view.
                    updateOperationEvents(areaInfo, cityAqiInfos.get(0).colour_level);
                }
                mView.fillAqiParam(cityAqiInfos.get(0).aqi);
                // The rest of the page is filled only once the loading dialog is dismissed, which
                // is also when cityAqiBean becomes available for sharing.
                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        if (!cityAqiInfos.isEmpty()) {
                            AqiDetailEntity.ResultBean resultBean = result.result.get(0);
                            cityAqiBean = resultBean.city_aqi;
                            if (null != homeAqi) {
                                checkAqiValueDifferent(resultBean.city_aqi, homeAqi);
                            }
                            mView.fillAqiRankView(resultBean.city_aqi, areaInfo, resultBean.city_aqi.public_time);
                            mView.fillPointListView(pointList, null != areaInfo && areaInfo.isLocation);
                            // For a non-located city the map is centered on the city's AQI
                            // coordinates, with true as the fail flag; a located city is
                            // positioned through setUpAqiMapInfo.
                            if (!isLocation) {
                                LatLng latLng = new LatLng(resultBean.city_aqi.latitude, resultBean.city_aqi.longitude);
                                mView.loadCityMap(latLng, true);
                            }
                        }
                        mView.hadFillAllViews();
                        mView.showOrHideCamera(isLocation);
                    }
                });
            }

            @Override
            protected void onConvertNotUI(AqiDetailEntity result) throws PackageManager.NameNotFoundException {
                // Trends and points come only from the first result entry. Missing lists become
                // empty lists, and each item's level is reformatted in place so the view receives
                // display text.
                super.onConvertNotUI(result);
                List<AqiDetailEntity.ResultBean.TrendForecastBean> trendForecastBeans = null, newTrendForecastBeans;
                List<AqiDetailEntity.ResultBean.TrendHourBean> trendHourBeans = null, newTrendHourBeans;
                if (result.result != null && !result.result.isEmpty()) {
                    trendForecastBeans = result.result.get(0).trend_forecast;
                    trendHourBeans = result.result.get(0).trend_hour;
                    pointList = result.result.get(0).point_list;
                }
                if (trendForecastBeans == null) {
                    newTrendForecastBeans = new ArrayList<>();
                } else {
                    newTrendForecastBeans = trendForecastBeans;
                    for (AqiDetailEntity.ResultBean.TrendForecastBean forecast : trendForecastBeans) {
                        forecast.level = AqiValueProvider.foramtAqiLevelDesc(forecast.level);
                    }
                }
                if (trendHourBeans == null) {
                    newTrendHourBeans = new ArrayList<>();
                } else {
                    newTrendHourBeans = trendHourBeans;
                    for (AqiDetailEntity.ResultBean.TrendHourBean hourBesn : trendHourBeans) {
                        hourBesn.level = AqiValueProvider.foramtAqiLevelDesc(hourBesn.level);
                    }
                }
                forecastData = new ForecastDataEntity(newTrendForecastBeans, newTrendHourBeans);
                if (pointList == null) {
                    pointList = new ArrayList<>();
                } else {
                    for (AqiDetailEntity.ResultBean.PointListBean aqiBean : pointList) {
                        aqiBean.level = AqiValueProvider.foramtAqiLevelDesc(aqiBean.level);
                    }
                }
            }
        });
    }

    /**
     * 切换定位点
     */
    public void setUpAqiMapInfo(boolean needAnim) {
        // Only a located city moves the map to the current location, but every city updates the
        // location flag on the view.
        if (isLocation) {
            mView.loadCurrentLocation(needAnim);
        }
        mView.setIsLocationCity(isLocation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops refresh events from reaching a destroyed page.
        Bus.getInstance().unRegister(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets updateAqiDataEvent receive refresh events.
        Bus.getInstance().register(this);
    }

    private void loadHistoryLocation() {
        // Uses the last saved AMAP location, not a fresh fix; if none is stored, the coordinates
        // keep their previous values.
        MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(getContext(), MJLocationSource.AMAP_LOCATION);
        if (mjLocation != null) {
            latitude = String.valueOf(mjLocation.getLatitude());
            longitude = String.valueOf(mjLocation.getLongitude());
        }
    }

    public void getAqiPageData() {
        mView.showLoading(DEFAULT_PARAM_ANIM_TIME);
        requestAqiPage(true);
    }

    /**
     * Runs on the main thread and refreshes the data without showing loading or re-requesting
     * operations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAqiDataEvent(UpdateAqiDataEvent event) {
        requestAqiPage(false);
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public AqiDetailEntity.ResultBean.CityAqiBean getCityAqiBean() {
        return cityAqiBean;
    }

    public Aqi getHomeAqi() {
        return homeAqi;
    }

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }

    private ShareContentConfig buildShareConfig( List<MJViewControl> viewLists) {
        // Returns null until a page load has set cityAqiBean and an area is known, so sharing does
        // nothing before then.
        if (cityAqiBean == null || areaInfo == null) {
            return null;
        }

        // Both images are paths under the app's share directory; the image task below composes the
        // captured views into them.
        String image = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + "/picture_weather_aqi.png";
        String wechatImage = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + "/picture_weather_aqi_wechat.png";

        final String textContent = shareAqiText(cityAqiBean);
        //分享链接
        final String shareLink = "http://m.weather.example/param/aqi?internal_id=" + areaInfo.cityId + "&channelno=8888&form=app";

        final String shareTitle =getContext().getString(R.string.aqi_share_title);
        final String rank = getContext().getString(R.string.aqi_rank_global);
        final String rankUnit = getContext().getString(R.string.rank_index);

        //微信朋友圈分享需要的文案处理
        String cityName = MiniProgramShareHelper.getMiniProgramShareCityName(areaInfo);
        // Moments title joins city name, share title, AQI value and rank. Example: value 85 and
        // rank 120 give the city, the title, 85, then the rank label, 120 and the unit.
        String wxFriendTitle = cityName + " " + shareTitle + " " + cityAqiBean.value + " " + rank + cityAqiBean.rank + rankUnit;

        String shareIcon = cityAqiBean.name + Utils.getString(R.string.notification_air_index);
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(shareIcon, textContent);
        builder.shareUrl(shareLink)
                .localImagePath(image)
                .wechatImagePath(wechatImage)
                .miniProgramName(getContext().getString(R.string.mini_program_moji))
                .miniProgramPath(getContext().getString(R.string.mini_program_aqi_path, getAreaInfo().cityId, cityName))
                .wechatFriendNetPath("https://oss.weather.example/app_share/aqi.png")
                .wechatFriendLocalImagePath("")
                .wxFriendTitle(wxFriendTitle)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);
        List<ShareImageManager.BitmapCompose> bitmaps = new ArrayList<>();
        // Views whose bitmap cannot be captured are logged and skipped, so the composite may have
        // fewer parts than views.
        for (MJViewControl mjViewControl : viewLists) {
            try {
                ShareImageManager.BitmapCompose compose = ShareImageManager.BitmapCompose.getInstance(mjViewControl.getShareBitmap());
                bitmaps.add(compose);
            }catch (Exception e){
                MJLogger.e("AqiPresenter",e.getMessage());
            }
        }
        ShareImageTask shareImageTask = new ShareImageTask(image, wechatImage, getTitleBar(), bitmaps);
        // The listener frees the captured view bitmaps and the title bar drawing cache.
        shareImageTask.setListener(() -> {
            for (MJViewControl mjViewControl : viewLists) {
                mjViewControl.destroyShareBitmap();
            }
            getTitleBar().destroyDrawingCache();
        });
        // The config is returned right away while the images are still being composed on a CPU
        // thread.
        shareImageTask.execute(ThreadType.CPU_THREAD);

        return builder.build();
    }

    public static String shareAqiText(AqiDetailEntity.ResultBean.CityAqiBean cityAqiBean) {
        // public_time is read as epoch milliseconds. On any failure the text built so far is
        // returned, possibly empty.
        String textContent = "";
        try {
            String aqiTime = DateFormatTool.format(new Date(cityAqiBean.public_time), "yyyy-MM-dd");
            textContent = textContent + BaseAqiPresenter.getAqiMidShareTxt(cityAqiBean.colour_level);
            textContent = textContent + aqiTime +  Utils.getString(R.string.publish) +"。 ";
        } catch (Exception e) {
            MJLogger.e("AqiPresenter",e);
        }
        return textContent;
    }

    private MJTitleBar getTitleBar() {
        return mView.getTitleBar();
    }

    /**
     * Reads the view's drawing cache; returns null for a null view.
     */
    public Bitmap getShareBitmap(View view) {
        if (view != null) {
            view.buildDrawingCache();
            return view.getDrawingCache();
        } else
            return null;
    }

    public void shareViewSimple(List<MJViewControl> viewLists) {
        // The share manager is created once and reused; getContext must be an AQIActivity for the
        // cast to succeed.
        if (shareManager == null) {
            shareManager = new MJThirdShareManager((AQIActivity) getContext(), null);
        }
        ShareContentConfig config = buildShareConfig(viewLists);
        // Sharing is silently skipped when no config could be built.
        if (config != null) {
            shareManager.doShare(ShareFromType.AqiDetail, config, true);
        }
    }
}
