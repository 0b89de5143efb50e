/*
 * Builds the 5x2 black widget's RemoteViews from the current area's weather and binds its click
 * targets. Each action goes to HotSpotService. updateView first calls deleteSetting, which makes
 * the weather panel visible, clears the settings overlay and rebinds every hotspot. It then shows
 * one of three things: a first-use panel when no city exists, an error line when data is missing,
 * or the full current conditions with a three-day forecast and alert badges. refreshSetting
 * instead hides the weather panel and inflates the settings layout into the overlay. The caller
 * must push the instance to the widget afterwards.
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
import com.dradenix.base.AlertInfo;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

/**
 * Black-themed 5x2 widget face built on the shared ViewRemoteViews base, which supplies the
 * set/add/remove view actions used throughout.
 */
public class BlackViewRemoteViews5X2 extends ViewRemoteViews {
    /**
     * Used both as the log tag and as the value returned by getName.
     */
    private static final String TAG = "BlackViewRemoteViews5X2";

    @Override
    protected void updateBackgraoundLayer(Context context) {
    }

    /**
     * 添加天气预警
     */
    private void addWeatherAlertView(AlertList weatherAlertList, Context context) {
        // A null holder, null list or empty list hides the whole alert row, so stale badges from
        // an earlier update do not linger.
        if (null == weatherAlertList || null == weatherAlertList.mAlert || weatherAlertList.mAlert.isEmpty()) {
            this.setViewVisibility(R.id.ll_weather_alert, View.GONE);
            return;
        }
        this.setViewVisibility(R.id.ll_weather_alert, View.VISIBLE);
        // addView only appends, so the row is cleared first; otherwise each update would stack
        // another copy of every badge onto the ones already shown.
        this.removeAllViews(R.id.ll_weather_alert);
        List<AlertList.Alert> alertList = weatherAlertList.mAlert;
        for (int i = 0; i < alertList.size(); i++) {
            // Each alert gets its own small inflated layout, holding a background image and an
            // alert icon, which is nested inside the alert row.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather_alert);
            AlertList.Alert weatherAlert = alertList.get(i);
            if (null == weatherAlert) {
                setViewVisibility(R.id.ll_weather_alert, View.GONE);
                continue;
            }
            // mIcon must hold a decimal integer string, because Integer.parseInt throws
            // NumberFormatException on anything else, including null. AlertInfo maps the icon and
            // alert type to the two drawables set below.
            AlertInfo alertInfo = new AlertInfo(Integer.parseInt(weatherAlert.mIcon), weatherAlert.mAlertTypeId);
            views.setImageViewResource(R.id.iv_bg, alertInfo.mAlertBg);
            views.setImageViewResource(R.id.iv_weather_alert, alertInfo.mAlertResID);
            this.addView(R.id.ll_weather_alert, views);
        }
    }

    // 刷新按钮转菊花
    private void refreshRotate(Context context) {
        // The refresh slot is emptied and refilled with the rotating layout on every updateView,
        // so only one spinner is ever present.
        this.removeAllViews(R.id.rl_refersh);
        RemoteViews refreshView = new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_balck);
        this.addView(R.id.rl_refersh, refreshView);
    }

    /**
     * Binds this instance to the widget5x2_view_black layout and to the CMojiWidget5x2 provider
     * class.
     */
    public BlackViewRemoteViews5X2(Context context) {
        super(context, R.layout.widget5x2_view_black, CMojiWidget5x2.class);
    }

    @Override
    public void setHotspotAction(Context context) {
        // Every action string is the package name followed by the hotspot's suffix, so the service
        // can tell which hotspot fired. Each intent also carries widgetsize 52, which is reused as
        // the request code for most pending intents below.
        String suffix = context.getPackageName();
        int widgetSite = 52;
        /*设置事件*/
        Intent tmpIntent = new Intent(context, HotSpotService.class);
        Intent appIntent = new Intent(context, HotSpotService.class);
        Intent indexFirstIntent = new Intent(context, HotSpotService.class);
        Intent indexSecondIntent = new Intent(context, HotSpotService.class);
        Intent indexThirdIntent = new Intent(context, HotSpotService.class);
        Intent indexIntent = new Intent(context, HotSpotService.class);
        Intent shortIntent = new Intent(context, HotSpotService.class);
        Intent refershIntent = new Intent(context, HotSpotService.class);
        Intent voiceIntent = new Intent(context, HotSpotService.class);
        Intent weatherAlertIntent = new Intent(context, HotSpotService.class);

        voiceIntent.setAction(suffix + EHotspotPosition.VOICE_ALARM.mActionSuffix);
        voiceIntent.putExtra("widgetsize", widgetSite);
        appIntent.setAction(suffix + EHotspotPosition.OPEN_APP.mActionSuffix);
        appIntent.putExtra("widgetsize", widgetSite);
        // tmpIntent and the three index intents all use the DAILY_DETAIL action and differ only in
        // the "index" extra.
        tmpIntent.setAction(suffix + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        tmpIntent.putExtra("widgetsize", widgetSite);
        indexFirstIntent.setAction(suffix + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        indexFirstIntent.putExtra("widgetsize", widgetSite);
        indexSecondIntent.setAction(suffix + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        indexSecondIntent.putExtra("widgetsize", widgetSite);
        indexThirdIntent.setAction(suffix + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        indexThirdIntent.putExtra("widgetsize", widgetSite);
        indexIntent.setAction(suffix + EHotspotPosition.SHORT_FORECAST.mActionSuffix);
        indexIntent.putExtra("widgetsize", widgetSite);
        shortIntent.setAction(suffix + EHotspotPosition.CHANGE_CITY.mActionSuffix);
        shortIntent.putExtra("widgetsize", widgetSite);
        refershIntent.setAction(suffix + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        refershIntent.putExtra("widgetsize", widgetSite);
        weatherAlertIntent.setAction(suffix + EHotspotPosition.WEATHER_ALERT.mActionSuffix);
        weatherAlertIntent.putExtra("widgetsize", widgetSite);

        // The clock fires the VOICE_ALARM action.
        PendingIntent timePending = this.getSupportPendingIntent(context, widgetSite, voiceIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.tc_widget_time, timePending);

        // One OPEN_APP pending intent is shared by the icon, the temperature, the description and
        // the first-use panel, so all four open the same target.
        PendingIntent appPending = this.getSupportPendingIntent(context, widgetSite, appIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.iv_weather_icon, appPending);
        this.setOnClickPendingIntent(R.id.tv_temp, appPending);
        this.setOnClickPendingIntent(R.id.tv_weather_des, appPending);
        this.setOnClickPendingIntent(R.id.il_first_back_5x2, appPending);

        // The short-forecast text fires SHORT_FORECAST, and the city row below fires CHANGE_CITY.
        PendingIntent indexPending = this.getSupportPendingIntent(context, widgetSite, indexIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.tv_short_weather, indexPending);

        PendingIntent shortPending = this.getSupportPendingIntent(context, widgetSite, shortIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.rl_widget_city, shortPending);

        // PendingIntent matching ignores extras, so the four DAILY_DETAIL intents get separate
        // codes 521–524. With a shared code, FLAG_UPDATE_CURRENT would let the last "index" value
        // (4) overwrite the others. With distinct codes, tapping the date opens index 1 and the
        // three forecast cells open indexes 2–4.
        tmpIntent.putExtra("index", 1);
        int dateIndex = 521;
        PendingIntent dateIndexPending = this.getSupportPendingIntent(context, dateIndex, tmpIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.tv_week, dateIndexPending);
        this.setOnClickPendingIntent(R.id.tv_month, dateIndexPending);

        indexFirstIntent.putExtra("index", 2);
        int firstdayIndex = 522;
        PendingIntent firstIndexPending = this.getSupportPendingIntent(context, firstdayIndex, indexFirstIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.rl_first_forecast, firstIndexPending);

        indexSecondIntent.putExtra("index", 3);
        int secondIndex = 523;
        PendingIntent secondIndexPending = this.getSupportPendingIntent(context, secondIndex, indexSecondIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.rl_second_forecast, secondIndexPending);

        indexThirdIntent.putExtra("index", 4);
        int thirdIndex = 524;
        PendingIntent thirdIndexPending = this.getSupportPendingIntent(context, thirdIndex, indexThirdIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.rl_third_forecast, thirdIndexPending);

        PendingIntent refreshPending = this.getSupportPendingIntent(context, widgetSite, refershIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.rl_refersh, refreshPending);

        PendingIntent weatherAlertPending = this.getSupportPendingIntent(context, widgetSite, weatherAlertIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.ll_weather_alert, weatherAlertPending);
        /*内容页面*/
        Intent smallCity = new Intent(context, HotSpotService.class);
        Intent bigToday = new Intent(context, HotSpotService.class);
        Intent changeCity = new Intent(context, HotSpotService.class);
        Intent longTimeForecast = new Intent(context, HotSpotService.class);
        Intent threeHours = new Intent(context, HotSpotService.class);
        Intent historical = new Intent(context, HotSpotService.class);
        Intent setting = new Intent(context, HotSpotService.class);

        smallCity.setAction(suffix + EHotspotPosition.WIDGET_SETTING_11.mActionSuffix);
        smallCity.putExtra("widgetsize", widgetSite);
        bigToday.setAction(suffix + EHotspotPosition.WIDGET_SETTING_12.mActionSuffix);
        bigToday.putExtra("widgetsize", widgetSite);
        changeCity.setAction(suffix + EHotspotPosition.WIDGET_SETTING_13.mActionSuffix);
        changeCity.putExtra("widgetsize", widgetSite);
        longTimeForecast.setAction(suffix + EHotspotPosition.WIDGET_SETTING_14.mActionSuffix);
        longTimeForecast.putExtra("widgetsize", widgetSite);
        threeHours.setAction(suffix + EHotspotPosition.WIDGET_SETTING_31.mActionSuffix);
        threeHours.putExtra("widgetsize", widgetSite);
        historical.setAction(suffix + EHotspotPosition.WIDGET_SETTING_34.mActionSuffix);
        historical.putExtra("widgetsize", widgetSite);
        setting.setAction(suffix + EHotspotPosition.WIDGET_SETTING.mActionSuffix);
        setting.putExtra("widgetsize", widgetSite);

        PendingIntent smallCityPending = this.getSupportPendingIntent(context, widgetSite, smallCity,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.ll_1_1, smallCityPending);

        PendingIntent bigTodayPending = this.getSupportPendingIntent(context, widgetSite, bigToday,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.ll_1_2, bigTodayPending);

        PendingIntent changeCityPending = this.getSupportPendingIntent(context, widgetSite, changeCity,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.ll_1_3, changeCityPending);

        PendingIntent longDatePending = this.getSupportPendingIntent(context, widgetSite, longTimeForecast,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.ll_1_4, longDatePending);

        PendingIntent threeHoursPending = this.getSupportPendingIntent(context, widgetSite, threeHours,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.ll_3_1, threeHoursPending);

        PendingIntent historicalPending = this.getSupportPendingIntent(context, widgetSite, historical,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.ll_3_4, historicalPending);

        PendingIntent currSetPending = this.getSupportPendingIntent(context, widgetSite, setting,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The gear icon and the update row both open the WIDGET_SETTING action.
        this.setOnClickPendingIntent(R.id.iv_content_setting, currSetPending);
        this.setOnClickPendingIntent(R.id.rl_widget_update, currSetPending);
    }

    @Override
    public void updateView(Context context) {
        // Runs first so every redraw starts with the weather panel showing, the settings overlay
        // removed and all hotspots bound, whatever state the widget was left in.
        this.deleteSetting(context);

        MJLogger.i(getName(), "detail update view ");
        // The weather is read synchronously on the calling thread, through a fresh repeater on
        // each update.
        WeatherRepeater widgetRepeater = new WeatherRepeater();
        Weather weather = widgetRepeater.getCurrAreaWeather();
        // The spinner is set before any early return below.
        refreshRotate(context);
        // 天气为null
        if (!checkData(weather)) {
            MJLogger.i(getName(), "Weather is null");
            int cityCount = widgetRepeater.getCityCount();
            // No saved city at all: the weather panel is swapped for the first-use panel. That
            // panel's click opens the app through the OPEN_APP pending intent.
            if (cityCount == 0) {
                this.setViewVisibility(R.id.rl_weather_widget, View.GONE);
                this.setViewVisibility(R.id.il_first_back_5x2, View.VISIBLE);
            } else {
                this.updateDate(context);
                this.setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
                this.setViewVisibility(R.id.il_first_back_5x2, View.GONE);
                // Online but without data, a located area reports a location error and any other
                // area reports a server error. Offline always reports a network error, in both
                // cases with the warning icon.
                if (DeviceTool.isConnected()) {
                    AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                    if (null != areaInfo && areaInfo.isLocation) {
                        this.setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        this.setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        this.setTextViewText(R.id.tv_city_name, context.getString(R.string.location_error));
                    } else {
                        this.setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        this.setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        this.setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_server_error));
                    }
                } else {
                    this.setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                    this.setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                    this.setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
                }
            }
        } else { // 天气不为null
            this.setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
            this.setViewVisibility(R.id.il_first_back_5x2, View.GONE);

            // This return, and the one for a null condition further down, leave the panel visible
            // with only the views set so far. Forecast, alerts and time are then not refreshed.
            if (weather.mDetail == null) {
                MJLogger.i(getName(), "detail is null");
                return;
            }
            MJLogger.i(TAG, "update view " + weather.toString());
            Condition condition = weather.mDetail.mCondition;
            String cityName = weather.mDetail.mCityName;
            // 当前城市为定位城市显示GPS图标
            if (weather.isLocation()) {
                this.setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                this.setImageViewResource(R.id.iv_city_icon, R.drawable.widget_local_icon_red);
            } else {
                this.setViewVisibility(R.id.iv_city_icon, View.GONE);
            }
            // 网络连接正常
            if (DeviceTool.isConnected()) {
                // An empty city name keeps whatever text the view already had.
                if (!TextUtils.isEmpty(cityName)) {
                    this.setTextViewText(R.id.tv_city_name, cityName);
                }
                // 网络不正常
            } else {
                this.setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                this.setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                this.setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
            }

            if (condition == null) {
                MJLogger.i(getName(), "condition is null");
                return;
            }
            // 天气
            if (condition.mIcon != 44) {
                int conditionIcon = condition.mIcon;
                // 判断是以日出日落时间为准
                boolean isDay = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet, System
                        .currentTimeMillis());
                WeatherDrawable bitmapProvider = new WeatherDrawable(conditionIcon);
                int weatherDrawableID = bitmapProvider.getWeatherDrawable(isDay);
                this.setImageViewResource(R.id.iv_weather_icon, weatherDrawableID);// 当前天气
            }
            // 当前温度
            int temperature = condition.mTemperature;
            // A temperature of exactly -100 leaves the previous text in place; any other value is
            // shown through WeatherTemperature plus a degree sign.
            if (temperature != -100) {
                WeatherTemperature currentTemperature = new WeatherTemperature(temperature);
                this.setTextViewText(R.id.tv_temp, currentTemperature.getValue() + "°");
            }
            // 天气
            if (!TextUtils.isEmpty(condition.mCondition)) {
                this.setTextViewText(R.id.tv_weather_des, weather.mDetail.mCondition.mCondition);// 当前天气描述
            }

            /*--------------------  最高温度和最低温度 start     --------------------------------*/
            int index = WeatherProvider.getInstance().getTodayIndex(weather);
            List<ForecastDayList.ForecastDay> dayList = weather.mDetail.mForecastDayList.mForecastDay;
            if (dayList.size() > index + 1) {
                ForecastDayList.ForecastDay day = dayList.get(index + 1);  //明天数据
                if (day != null) {
                    WeatherTemperature lowTem = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature highTem = new WeatherTemperature(day.mTemperatureHigh);
                    this.setTextViewText(R.id.tv_first_temp, lowTem.getValue() + "°" + "/" + highTem.getValue() + "°");
                    // Forecast cells always use the daytime icon, whatever the current time.
                    WeatherDrawable bitmapProvider = new WeatherDrawable(day.mIconDay);
                    int wea = bitmapProvider.getWeatherDrawable(true);
                    this.setImageViewResource(R.id.iv_first_icon, wea);
                    // Dates are shown as month/day, for example 07/04.
                    String postDate = DateFormatTool.format(day.mPredictDate, "MM/dd");
                    this.setTextViewText(R.id.tv_first_time, postDate);
                }
            }
            /*--------------------  最高温度和最低温度    end --------------------------------*/
            /*--------------------  后天最高温度和最低温度 start     --------------------------------*/
            if (dayList.size() > index + 2) {
                ForecastDayList.ForecastDay day = dayList.get(index + 2);  //后天数据
                if (day != null) {
                    WeatherTemperature lowTem = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature highTem = new WeatherTemperature(day.mTemperatureHigh);
                    this.setTextViewText(R.id.tv_second_temp, lowTem.getValue() + "°" + "/" + highTem.getValue() + "°");
                    WeatherDrawable bitmapProvider = new WeatherDrawable(day.mIconDay);
                    int wea = bitmapProvider.getWeatherDrawable(true);
                    this.setImageViewResource(R.id.iv_second_icon, wea);
                    String postDate = DateFormatTool.format(day.mPredictDate, "MM/dd");
                    this.setTextViewText(R.id.tv_second_time, postDate);
                }
            }
            /*--------------------  后天最高温度和最低温度    end --------------------------------*/
            /*--------------------  大后天最高温度和最低温度 start     --------------------------------*/
            if (dayList.size() > index + 3) {
                ForecastDayList.ForecastDay day = dayList.get(index + 3);  //大后天数据
                if (day != null) {
                    WeatherTemperature lowTem = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature highTem = new WeatherTemperature(day.mTemperatureHigh);
                    this.setTextViewText(R.id.tv_third_temp, lowTem.getValue() + "°" + "/" + highTem.getValue() + "°");
                    WeatherDrawable bitmapProvider = new WeatherDrawable(day.mIconDay);
                    int wea = bitmapProvider.getWeatherDrawable(true);
                    this.setImageViewResource(R.id.iv_third_icon, wea);
                    String postDate = DateFormatTool.format(day.mPredictDate, "MM/dd");
                    this.setTextViewText(R.id.tv_third_time, postDate);
                }
            }
            /*--------------------  大后天最高温度和最低温度    end --------------------------------*/
            this.updateShortDesp(context, weather);

            AlertList weatherAlert = weather.mDetail.mAlertList;
            this.addWeatherAlertView(weatherAlert, context);

            this.updateDate(context);
            this.updateWeatherTime(context, weather);
        }
    }

    /**
     * Returns the face to its normal state: weather panel shown and overlay emptied. Hotspots are
     * rebound because this object is a new RemoteViews whose click bindings would otherwise be
     * lost when it is applied.
     */
    public void deleteSetting(Context context) {
        this.setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
        this.removeAllViews(R.id.ll_widget_setting);
        // 设置热点
        this.setHotspotAction(context);
    }

    /**
     * Hides the weather panel and inflates widget_4x2_setting into the overlay, so its ll_1_x /
     * ll_3_x targets exist for the hotspots bound right after.
     */
    public void refreshSetting(Context context) {
        this.setViewVisibility(R.id.rl_weather_widget, View.GONE);
        this.removeAllViews(R.id.ll_widget_setting);
        RemoteViews settingViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x2_setting);
        this.addView(R.id.ll_widget_setting, settingViews);
        // 设置热点
        this.setHotspotAction(context);
    }

    @Override
    public String getName() {
        return TAG;
    }

    private void updateDate(Context context) {
    }
}
