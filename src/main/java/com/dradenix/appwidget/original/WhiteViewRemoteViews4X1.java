/*
 * Fills a white-themed 4x1 widget with the current area's weather, or with a first-use panel or
 * error text when data is missing, and binds its tap targets. updateView resets the refresh icon
 * and then takes one of two paths. With data, it writes the city, condition text, icon and
 * temperature, then hands the short description and time to inherited helpers. Without data, it
 * chooses between the first-use panel and location, server or network error text. setHotspotAction
 * wires six HotSpotService intents, each marked with widgetsize 41, to the widget's views; one
 * intent is shared by three views and another by two.
 */
package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

public class WhiteViewRemoteViews4X1 extends ViewRemoteViews {

    public WhiteViewRemoteViews4X1(Context context) {
        super(context, R.layout.widget4x1_view_white, CMojiWidget4x1.class);
    }

    @Override
    public String getName() {
        return "WhiteViewRemoteViews4X1";
    }

    /**
     * Draws nothing, so the background stays as the layout sets it.
     */
    @Override
    protected void updateBackgraoundLayer(Context context) {
    }

    /**
     * Uses the white rotation layout and clears rl_refersh first, so repeated updates do not pile
     * up added copies.
     */
    private void refreshRotate(Context context) {
        removeAllViews(R.id.rl_refersh);
        RemoteViews rlRefersh = new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_white);
        addView(R.id.rl_refersh, rlRefersh);
    }

    @Override
    public void updateView(Context c) {
        WeatherRepeater repeater = new WeatherRepeater();
        Weather weather = repeater.getCurrAreaWeather();
        refreshRotate(c);
        // Valid data hides the first-use panel before anything else is written.
        if (checkData(weather)) {
            setViewVisibility(R.id.il_first_white, View.GONE);
            Detail detail = weather.mDetail;
            // A missing detail returns after only the panel was hidden, and all other views keep
            // their earlier content.
            if (detail == null) {
                return;
            }
            // 实况天气
            Condition nowWeather = detail.mCondition;

            if (weather.isLocation()) {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_local_icon_black);
            } else {
                setViewVisibility(R.id.iv_city_icon, View.GONE);
            }

            // Offline, the warning icon replaces the location icon set just above, and the city
            // name becomes the network error text. Online, an empty city name leaves the previous
            // name in place.
            if (DeviceTool.isConnected()) {
                // 城市名字
                if (!TextUtils.isEmpty(detail.mCityName)) {
                    setTextViewText(R.id.tv_city_name, detail.mCityName);
                }
            } else {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                setTextViewText(R.id.tv_city_name, c.getString(R.string.widget_network_error));
            }
            // Without a current condition, the city line is done but the description, icon,
            // temperature, short description and time are all skipped.
            if (nowWeather == null) {
                return;
            }

            // 天气描述
            if (!TextUtils.isEmpty(nowWeather.mCondition)) {
                setTextViewText(R.id.tv_weather_des, nowWeather.mCondition);
            }
            // 天气图标
            if (nowWeather.mIcon != 44) {
                boolean isDay = DateFormatTool.isTimeBetween(nowWeather.mSunRise, nowWeather.mSunSet, System.currentTimeMillis());
                WeatherDrawable drawable = new WeatherDrawable(nowWeather.mIcon);
                setImageViewResource(R.id.iv_weather_icon, drawable.getWeatherDrawable(isDay));
            }
            // 温度
            if (nowWeather.mTemperature != -100) {
                WeatherTemperature temp = new WeatherTemperature(nowWeather.mTemperature);
                setTextViewText(R.id.tv_temp, temp.getValue() + "°");
            }
            // These inherited helpers run only once a non-null condition exists.
            updateShortDesp(c, weather);
            updateWeatherTime(c, weather);
        } else {

            // 未添加地域
            if (repeater.getCityCount() == 0) {
                setViewVisibility(R.id.il_first_white, View.VISIBLE);
            } else {
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
                setViewVisibility(R.id.il_first_white, View.GONE);
                if (DeviceTool.isConnected()) {
                    // 定位或服务器问题
                    AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                    // 是定位
                    if (areaInfo != null && areaInfo.isLocation) {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name, c.getString(R.string.location_error));

                    } else {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name, c.getString(R.string.widget_server_error));
                    }
                } else {
                    // 网络问题
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                    setTextViewText(R.id.tv_city_name, c.getString(R.string.widget_network_error));
                }
            }
        }
    }

    @Override
    public void setHotspotAction(Context context) {
        String packageName = context.getPackageName();
        Intent serviceCitySpot = new Intent(context, HotSpotService.class);
        Intent serviceOpenappSpot = new Intent(context, HotSpotService.class);
        Intent serviceShortForecastSpot = new Intent(context, HotSpotService.class);
        Intent serviceTimeSpot = new Intent(context, HotSpotService.class);
        Intent serviceUpateSpot = new Intent(context, HotSpotService.class);
        Intent serviceChangeCitySpot = new Intent(context, HotSpotService.class);

        // Each intent pairs an EHotspotPosition action with widgetsize 41. The service receives
        // nothing else except the index extra on the daily-detail intent.
        serviceOpenappSpot.setAction(packageName + EHotspotPosition.OPEN_APP.mActionSuffix);
        serviceOpenappSpot.putExtra("widgetsize", 41);
        serviceShortForecastSpot.setAction(packageName + EHotspotPosition.SHORT_FORECAST.mActionSuffix);
        serviceShortForecastSpot.putExtra("widgetsize", 41);

        serviceTimeSpot.setAction(packageName + EHotspotPosition.VOICE_ALARM.mActionSuffix);
        serviceTimeSpot.putExtra("widgetsize", 41);
        serviceCitySpot.setAction(packageName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        serviceCitySpot.putExtra("widgetsize", 41);
        // The daily-detail intent also carries index 1 and is bound to the week and month views,
        // not to the city name.
        serviceCitySpot.putExtra("index", 1);

        serviceUpateSpot.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        serviceUpateSpot.putExtra("widgetsize", 41);
        serviceChangeCitySpot.setAction(packageName + EHotspotPosition.CHANGE_CITY.mActionSuffix);
        serviceChangeCitySpot.putExtra("widgetsize", 41);

        // One open-app intent serves the weather icon, the weather area and the first-use panel,
        // so tapping any of them sends the same intent.
        PendingIntent openApp = getSupportPendingIntent(context, 41, serviceOpenappSpot, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.iv_weather_icon, openApp);
        setOnClickPendingIntent(R.id.rl_weather, openApp);
        setOnClickPendingIntent(R.id.il_first_white, openApp);

        PendingIntent voiceAlarm = getSupportPendingIntent(context, 41, serviceTimeSpot, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tc_widget_time, voiceAlarm);// 时钟

        PendingIntent todayDetail = getSupportPendingIntent(context, 41, serviceShortForecastSpot, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_short_weather, todayDetail);

        // All six use request code 41 with FLAG_UPDATE_CURRENT, and only their actions differ.
        PendingIntent forecast = getSupportPendingIntent(context, 41, serviceCitySpot, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_week, forecast);
        setOnClickPendingIntent(R.id.tv_month, forecast);

        PendingIntent update = getSupportPendingIntent(context, 41, serviceUpateSpot, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_update, update);

        PendingIntent changeCity = getSupportPendingIntent(context, 41, serviceChangeCitySpot, PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the city area sends CHANGE_CITY, while the refresh area sends UPDATE_WEATHER.
        setOnClickPendingIntent(R.id.rl_widget_city, changeCity);
    }
}
