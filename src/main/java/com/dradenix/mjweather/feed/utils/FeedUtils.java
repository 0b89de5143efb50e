package com.dradenix.mjweather.feed.utils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the feed pages.
 */
public final class FeedUtils {

    private FeedUtils() {
    }

    /**
     * Wraps server feeds into ZakerFeed items (one new item per feed, null entries skipped).
     *
     * @return null for a null list
     */
    public static ArrayList<ZakerFeed> translateZakerFeedList(List<? extends ZakerBaseFeed> feeds) {
        if (feeds == null) {
            return null;
        }
        ArrayList<ZakerFeed> result = new ArrayList<>(feeds.size());
        for (ZakerBaseFeed feed : feeds) {
            if (feed == null) {
                continue;
            }
            if (feed instanceof ZakerFeed) {
                result.add((ZakerFeed) feed);
            } else {
                result.add(new ZakerFeed().translateZakerFeed(feed));
            }
        }
        return result;
    }

    /**
     * City id the feeds are for: the current city; for the located city the city id its weather
     * reports (the located area itself has no fixed id). 0 when there is no city.
     */
    public static int getCityId() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (area == null) {
            return 0;
        }
        if (area.isLocation) {
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            if (weather != null && weather.mDetail != null && weather.mDetail.mCityId > 0) {
                return (int) weather.mDetail.mCityId;
            }
        }
        return area.cityId;
    }

    /**
     * Name of the city of {@link #getCityId()}, "" when there is none.
     */
    public static String getCityName() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (area == null) {
            return "";
        }
        if (area.isLocation) {
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            if (weather != null && weather.mDetail != null && weather.mDetail.mCityName != null
                    && weather.mDetail.mCityName.length() > 0) {
                return weather.mDetail.mCityName;
            }
        }
        return area.cityName == null ? "" : area.cityName;
    }
}
