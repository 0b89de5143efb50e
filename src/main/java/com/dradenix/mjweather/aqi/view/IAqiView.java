package com.dradenix.mjweather.aqi.view;

import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.mjweather.aqi.ForecastDataEntity;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.titlebar.MJTitleBar;

import java.util.List;

/**
 * The air quality page (AQIActivity) as AqiPresenter drives it.
 */
public interface IAqiView extends IMJMvpView {

    MJTitleBar getTitleBar();

    /** The page's city, and whether it is the located one. */
    void showCityInfo(AreaInfo areaInfo);

    void showLocationedCityInfo(AreaInfo areaInfo);

    void setIsLocationCity(boolean isLocationCity);

    /** Camera entry only for Chinese users. */
    void showOrHideCamera(boolean isChinese);

    void setAqiWarn(String warn);

    /** Pollutant values of the city. */
    void fillAqiParam(AqiBean aqiBean);

    void fillAqiRankView(AqiDetailEntity.ResultBean.CityAqiBean aqiBean, AreaInfo areaInfo, long updateTime);

    void fillTopCircleView(List<AqiDetailEntity.ResultBean.CityAqiBean> cityAqiBeans);

    void fillForecast(ForecastDataEntity forecastDataEntity);

    void fillPointListView(List<AqiDetailEntity.ResultBean.PointListBean> pointListBeans, boolean isFirst);

    void fillBannerView(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entity);

    void hideBannerView();

    void fillLiveTipView(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> beans);

    void hideLiveTipView();

    /** Every part of the page has its data. */
    void hadFillAllViews();

    /** Centres the map on the city. */
    void loadCityMap(LatLng latLng, boolean isFirst);

    void loadCurrentLocation(boolean isFirst);

    /** Moves the map to a monitoring point. */
    void movePosition(LatLng latLng, float zoom);

    /** Hides the map's "my location" action (the city is not the located one). */
    void hideLocationAction();

    /** Update time shown under the title. */
    void setSubTitle(String subTitle);

    /**
     * @param hasData false when the network failed and nothing could be shown
     */
    void showNetStatusView(boolean hasData);
}
