/*
 * Fills a 5x1 home-screen widget with up to five forecast days for the current area, starting from
 * the entry WeatherProvider reports as today. updateView resets the refresh spinner and, after
 * checkData and null checks on the detail and current condition, writes a temperature range, icon
 * and label into each slot whose forecast entry exists. It then writes the background image,
 * except when an early return leaves the method first. setHotspotAction binds left, right and
 * refresh taps to HotSpotService intents. Weather comes from a new WeatherRepeater per call, while
 * the background looks it up again through WeatherProvider.
 */
package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.mjweather.CMojiWidget5x1;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

public class ViewRemoteViews5X1 extends ViewRemoteViews {

    public ViewRemoteViews5X1(Context context) {
        // Gives the base the 5x1 layout and the CMojiWidget5x1 provider class, so all later
        // setters address views in widget5x1_view.
        super(context, R.layout.widget5x1_view, CMojiWidget5x1.class);
    }

    @Override
    public String getName() {
        return "ViewRemoteViews5X1";
    }

    /**
     * Removes the previous children of rl_refersh before adding the spinner, since addView appends
     * and repeated updates would otherwise stack copies.
     */
    private void refreshRotate(Context content) {
        removeAllViews(R.id.rl_refersh);
        RemoteViews remoteViews = new RemoteViews(content.getPackageName(), R.layout.refersh_white_rotate_balck);
        addView(R.id.rl_refersh, remoteViews);
    }

    @Override
    public void updateView(Context context) {
        WeatherRepeater weatherRepeater = new WeatherRepeater();
        Weather weather = weatherRepeater.getCurrAreaWeather();
        // Runs before any data check, so the spinner is reset even when the weather is rejected or
        // the method returns early.
        refreshRotate(context);
        if (checkData(weather)) {
            // These two returns leave updateView entirely, so updateBackgraoundLayer at the end is
            // not called when the detail or its current condition is null.
            if (weather.mDetail == null) {
                return;
            }
            if (weather.mDetail.mCondition == null) {
                return;
            }

            // Computed once from the current condition's sunrise and sunset against the clock;
            // only slot 0 uses it, while the later slots always draw daytime icons.
            boolean isDayTime = DateFormatTool.isTimeBetween(weather.mDetail.mCondition.mSunRise,
                    weather.mDetail.mCondition.mSunSet, System.currentTimeMillis());//是否为白天

            List<ForecastDayList.ForecastDay> forecastDays = weather.mDetail.mForecastDayList.mForecastDay;
            // An empty or null list writes none of the slots, and the method goes straight to the
            // background.
            if (forecastDays != null && !forecastDays.isEmpty()) {
                int size = forecastDays.size();
                WeatherProvider weatherProvider = WeatherProvider.getInstance();
                // Slot k shows forecastDays[index + k] only when size exceeds index + k. For
                // example, with size 4 and index 1, slots 0 to 2 use entries 1 to 3 and slots 3
                // and 4 get no new values.
                int index = weatherProvider.getTodayIndex(weather);
                ForecastDayList.ForecastDay day = null;
                if (size > index) {
                    day = forecastDays.get(index);
                    // 温度
                    WeatherTemperature temperatureL = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature temperatureH = new WeatherTemperature(day.mTemperatureHigh);
                    // The text takes the form low°/high°: if getValue yields 12 and 20, it reads
                    // "12°/20°".
                    this.setTextViewText(R.id.tv_widget_temp_low_high0, temperatureL.getValue() + "°/" + temperatureH.getValue()
                            + "°");
                    //天气图标
                    WeatherDrawable weatherDrawable;
                    // Slot 0 takes the night icon code after sunset and passes the same day flag
                    // to the drawable, so its image follows the time of day.
                    if (isDayTime) {
                        weatherDrawable = new WeatherDrawable(day.mIconDay);
                    } else {
                        weatherDrawable = new WeatherDrawable(day.mIconNight);
                    }
                    this.setImageViewResource(R.id.iv_widget_icon0, weatherDrawable.getWeatherDrawable(isDayTime));

                    // Slot 0 is labelled with the city name instead of a date.
                    this.setTextViewText(R.id.tv_widget_time0, weather.mDetail.mCityName);
                }
                if (size > index + 1) {
                    day = forecastDays.get(index + 1);
                    // 温度
                    WeatherTemperature temperatureL = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature temperatureH = new WeatherTemperature(day.mTemperatureHigh);
                    this.setTextViewText(R.id.tv_widget_temp_low_high1, temperatureL.getValue() + "°/" + temperatureH.getValue()
                            + "°");

                    // Future days always use the daytime code and pass true, whatever the current
                    // time.
                    WeatherDrawable weatherDrawable = new WeatherDrawable(day.mIconDay);
                    this.setImageViewResource(R.id.iv_widget_icon1, weatherDrawable.getWeatherDrawable(true));
                    // Later slots are labelled with the forecast date in month/day form, such as
                    // "07/15" for the fifteenth of July.
                    String time = DateFormatTool.format(day.mPredictDate, "MM/dd");
                    this.setTextViewText(R.id.tv_widget_time1, time);
                }
                if (size > index + 2) {
                    day = forecastDays.get(index + 2);
                    // 温度
                    WeatherTemperature temperatureL = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature temperatureH = new WeatherTemperature(day.mTemperatureHigh);
                    this.setTextViewText(R.id.tv_widget_temp_low_high2, temperatureL.getValue() + "°/" + temperatureH.getValue()
                            + "°");
                    WeatherDrawable weatherDrawable = new WeatherDrawable(day.mIconDay);
                    this.setImageViewResource(R.id.iv_widget_icon2, weatherDrawable.getWeatherDrawable(true));

                    String time = DateFormatTool.format(day.mPredictDate, "MM/dd");
                    this.setTextViewText(R.id.tv_widget_time2, time);
                }
                if (size > index + 3) {
                    day = forecastDays.get(index + 3);
                    // 温度
                    WeatherTemperature temperatureL = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature temperatureH = new WeatherTemperature(day.mTemperatureHigh);
                    this.setTextViewText(R.id.tv_widget_temp_low_high3, temperatureL.getValue() + "°/" + temperatureH.getValue()
                            + "°");
                    //天气图标
                    WeatherDrawable weatherDrawable = new WeatherDrawable(day.mIconDay);
                    this.setImageViewResource(R.id.iv_widget_icon3, weatherDrawable.getWeatherDrawable(true));
                    String time = DateFormatTool.format(day.mPredictDate, "MM/dd");
                    this.setTextViewText(R.id.tv_widget_time3, time);
                }
                if (size > index + 4) {
                    day = forecastDays.get(index + 4);
                    // 温度
                    WeatherTemperature temperatureL = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature temperatureH = new WeatherTemperature(day.mTemperatureHigh);
                    this.setTextViewText(R.id.tv_widget_temp_low_high4, temperatureL.getValue() + "°/" + temperatureH.getValue()
                            + "°");
                    //天气图标
                    WeatherDrawable weatherDrawable = new WeatherDrawable(day.mIconDay);
                    this.setImageViewResource(R.id.iv_widget_icon4, weatherDrawable.getWeatherDrawable(true));
                    String time = DateFormatTool.format(day.mPredictDate, "MM/dd");
                    this.setTextViewText(R.id.tv_widget_time4, time);
                }

            }
        }
        //设置背景图层
        updateBackgraoundLayer(context);
    }

    @Override
    public void setHotspotAction(Context context) {
        String packageName = context.getPackageName();
        WeatherRepeater weatherRepeater = new WeatherRepeater();
        Weather weather = weatherRepeater.getCurrAreaWeather();
        Intent leftIntent = new Intent(context, HotSpotService.class);
        Intent rightIntent = new Intent(context, HotSpotService.class);
        Intent refreshIntent = new Intent(context, HotSpotService.class);

        // 51 is sent as the widgetsize extra on all three intents and passed to
        // getSupportPendingIntent. Setting extras before the action does not change the resulting
        // intents.
        int widgetSize = 51;
        leftIntent.putExtra("widgetsize", widgetSize);
        rightIntent.putExtra("widgetsize", widgetSize);
        refreshIntent.putExtra("widgetsize", widgetSize);

        // With no weather loaded, both side areas fall back to the COVER action. The refresh tap
        // always gets UPDATE_WEATHER.
        if (weather != null) {
            leftIntent.setAction(packageName + EHotspotPosition.LEFT.mActionSuffix);
            rightIntent.setAction(packageName + EHotspotPosition.RIGHT.mActionSuffix);
        } else {
            leftIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            rightIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
        }
        refreshIntent.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);


        // The three intents share a target but differ by action, so the system keeps their pending
        // intents separate. FLAG_UPDATE_CURRENT makes a matching existing one take the new extras.
        PendingIntent leftpending = getSupportPendingIntent(context, widgetSize, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.leftHotspot, leftpending);

        PendingIntent rightpending = getSupportPendingIntent(context, widgetSize, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rightHotspot, rightpending);

        PendingIntent refreshpending = getSupportPendingIntent(context, widgetSize, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_refersh, refreshpending);

    }

    /**
     * 更新背景图层
     *
     * @param context
     */
    @Override
    protected void updateBackgraoundLayer(Context context) {
        // A stored 0 picks the day or night drawable from mDetail.isDay() and falls back to day
        // when the weather or its detail is missing. A stored 1 uses one fixed drawable, and any
        // other value leaves iv_widget_bg without a new image. The day flag here is separate from
        // the sunrise/sunset check used for slot 0.
        int backOrg = new AWPrefer(context).getWidgetUseBackOrg();
        switch (backOrg) {
            case 0:
                boolean isDay = true;
                Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
                if (weather != null) {
                    if (weather.mDetail != null) {
                        isDay = weather.mDetail.isDay();
                    }
                }
                if (isDay) {
                    setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback1);
                } else {
                    setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback2);
                }
                break;
            case 1:
                //用户自定义
                setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback3);
                break;
            default:
                break;
        }
    }
}
