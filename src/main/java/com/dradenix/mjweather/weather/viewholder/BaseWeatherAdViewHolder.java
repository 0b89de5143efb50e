/*
 * Base holder for ad rows: binding hands the shared map of feed ad views, the card and the area to
 * the WeatherAdViewControl, which renders them.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;

import java.util.Map;

public abstract class BaseWeatherAdViewHolder extends BaseWeatherViewHolder<WeatherAdCard, WeatherAdViewControl> {

    public BaseWeatherAdViewHolder(WeatherAdViewControl vc) {
        super(vc);
    }

    /**
     * Unlike bindItem, the index is bound before the data, so the control already knows its row
     * when onBindViewData runs.
     */
    public void bindView(Map<AdCommonInterface.AdPosition, FeedAdView> adViews, WeatherAdCard weatherAdCard, int i, AreaInfo mAreaInfo) {
        viewControl.bindIndexPosition(i);
        viewControl.onBindViewData(adViews, weatherAdCard, mAreaInfo);
    }

}
