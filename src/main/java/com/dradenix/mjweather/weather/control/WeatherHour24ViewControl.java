/*
 * Drives the 24-hour forecast card. It uses Hour24ViewS on low-end devices or Hour24View
 * otherwise, and binds the card's hourly list, time zone and sun times without loading any ad. The
 * view is built in directCreateView and reused afterward, and the share, scroll and config methods
 * use it directly.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.view.Hour24View;
import com.dradenix.mjweather.weather.view.Hour24ViewParent;
import com.dradenix.mjweather.weather.view.Hour24ViewS;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class WeatherHour24ViewControl extends MJWhetherViewControl<ForecastDaysCard> {
    private Hour24ViewParent hour24View;

    public WeatherHour24ViewControl(Context context) {
        super(context);
    }

    private void setupViews() {
    }

    private Hour24ViewParent createHour24View() {
        hour24View = DeviceTool.isLowEndDevice() ? new Hour24ViewS(mContext) : new Hour24View(mContext);
        return hour24View;
    }

    private void ensureHour24View(View layoutView) {
        // Skips creation when directCreateView already built the view, so one instance serves the
        // control.
        if(hour24View == null){
            createHour24View();
        }

    }
    @Override
    protected View directCreateView(Context context) {
        return createHour24View();
    }

    @Override
    protected void onCreatedView(View layoutView) {
        ensureHour24View(layoutView);
        setupViews();
    }

    public void onDestroy(){
        super.onDestroy();
    }

    public void destroyShareBitmap() {
        super.destroyShareBitmap();
        // The base class share state is cleared before the view is told that sharing is done.
        hour24View.ShareDone();
    }

    public void getShareBitmaps(ShareBitmapsListener listener) {
        hour24View.getShareBitmap(listener);
    }

    public int[] getHour24ScrollRange() {
        return hour24View.getHour24ScrollRange();
    }

    @Override
    public void onBindView(View layoutView) {

    }

    public void updateConfigure() {
        this.hour24View.updateConfigure();
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.homepage_weather_item_forecast_days;
    }

    @Override
    public void onBindViewData(ForecastDaysCard cardData) {
        // Requires a non-null card; the daily list is not used here.
        hour24View.setForecastData(cardData.forecastHourList, cardData.timeZone,cardData.sunRise,cardData.sunSet);
    }
}
