/*
 * Drives the 15-day forecast card. It builds a lighter Days15ViewS on low-end devices or
 * Days15View otherwise, fills it with the card's daily forecast, time zone, sun times and city,
 * and then loads the title icon ad. The view is built in directCreateView and reused by
 * onCreatedView. The share, scroll-range and config methods call it directly, so they need it to
 * exist first.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.view.Day15ViewParent;
import com.dradenix.mjweather.weather.view.Days15View;
import com.dradenix.mjweather.weather.view.Days15ViewS;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class WeatherDay15ViewControl extends MJWhetherViewControl<ForecastDaysCard> {
    private Day15ViewParent day15View;

    public WeatherDay15ViewControl(Context context) {
        super(context);
    }

    private void setupViews() {
    }

    private Day15ViewParent createDay15View() {
        // The choice is made each time this runs. It is stored in day15View so that every later
        // call works on the same instance.
        day15View = DeviceTool.isLowEndDevice() ? new Days15ViewS(mContext) : new Days15View(mContext);
        return day15View;
    }

    private void ensureDay15View(View layoutView) {
        // Creates the view only if directCreateView has not already done so, so each control keeps
        // a single view.
        if (day15View == null) {
            createDay15View();
        }

    }

    @Override
    protected View directCreateView(Context context) {
        return createDay15View();
    }

    @Override
    protected void onCreatedView(View layoutView) {
        ensureDay15View(layoutView);
        setupViews();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void destroyShareBitmap() {
        super.destroyShareBitmap();
        // The base class share state is cleared first, then the view is told that sharing is done.
        day15View.ShareDone();
    }

    public void getShareBitmaps(ShareBitmapsListener listener) {
        day15View.getShareBitmap(listener);
    }

    public int[] getDay15ScrollRange() {
        return day15View.getDay15ScrollRange();
    }

    @Override
    public void onBindView(View layoutView) {

    }

    public void updateConfig() {
        this.day15View.update();
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.homepage_weather_item_forecast_days;
    }

    @Override
    public void onBindViewData(ForecastDaysCard cardData) {
        // Requires a non-null card and forecastDayList. The title ad is reloaded on every bind for
        // the card's city.
        day15View.setForecastData(cardData.forecastDayList.mForecastDay, cardData.timeZone, cardData.sunRise,cardData.sunSet,cardData.cityId);
        MJLogger.d("15days_title_icon", "from onBindViewData请求");
        loadTitleAdData(cardData.cityId);
    }

    public void loadTitleAdData(int cityId){
        if (day15View != null && day15View.getAdDay15View() != null)
        {
        // On success the icon is shown and a show is recorded. Any gone type hides it.
        day15View.getAdDay15View().loadPositionData(cityId, AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON, new AbsCommonViewVisibleListenerImpl(day15View.getAdDay15View()) {
            @Override
            public void onAdCommonViewVisible() {
                MJLogger.d("15days_title_icon","ad data success");
                day15View.getAdDay15View().setVisibility(View.VISIBLE);
                day15View.getAdDay15View().recordShow(true,true);
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType goneType) {
                MJLogger.d("15days_title_icon","ad data fail");
                day15View.getAdDay15View().setVisibility(View.GONE);
            }
        });
        }else {
            // The logged expression is the same condition that just failed, so it always prints
            // false here.
            MJLogger.d("15days_title_icon","mDay15View == null || mDay15View.getAdDay15View() == null :" + (day15View != null && day15View.getAdDay15View() != null));
        }
    }
}
