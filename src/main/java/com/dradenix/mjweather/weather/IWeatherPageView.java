package com.dradenix.mjweather.weather;

import com.dradenix.weatherprovider.data.Weather;

import android.widget.ListView;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mvpframe.IMJMvpView;

import java.util.List;

/**
 * 首页一个城市天气页的 View 接口，由 WeatherPagePresenter 驱动
 */
public interface IWeatherPageView extends IMJMvpView {

    boolean weatherUIHasData();

    void showWeatherData(List<BaseCard> cards);

    void updateZodiacCard(int cityId);

    void showBannerAdData();

    void showContentView();

    ListView getListView();

    /**
     * @param type 定位失败的原因
     */
    void dealLocationError(int type);

    void handleLocationPermission();

    boolean hasAccuracyLowShowed();

    void locationClosed();

    void locationWifiClosed(boolean accuracyLow);

    void noLocationPerm();

    void notifyDialog();

    /** True while the page's content (not a status view) is the visible one. */
    boolean isShowContentView();

    /** The page's weather changed: the hosting tab may update its title from it. */
    void updateParentTitle(Weather weather);
}
