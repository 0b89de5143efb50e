/*
 * Fills a 5x2 home-screen widget with the current area's weather and binds its tap zones.
 * updateView reads the weather through WeatherRepeater and swaps in a fresh refresh-rotation
 * layout. It then writes the city, the current condition, up to four forecast temperature slots,
 * the lunar date and a skin-dependent background, and returns early at several points when data is
 * missing. setHotspotAction builds one HotSpotService intent per tap zone, each tagged with
 * widgetsize 52 and an action made from the package name plus an EHotspotPosition suffix, and
 * attaches them as click intents. Every call only records changes on this RemoteViews instance, so
 * nothing shows until the caller pushes it to the widget.
 */
package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.LunarCalendar;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

/**
 * Bound through the superclass constructor to layout widget5x2_view and the CMojiWidget5x2
 * provider class; TAG is both the log tag and the value getName returns.
 */
public class ViewRemoteViews5X2 extends ViewRemoteViews {
    private static final String TAG = "ViewRemoteViews5X2";

    public ViewRemoteViews5X2(Context context) {
        super(context, R.layout.widget5x2_view, CMojiWidget5x2.class);
    }

    @Override
    public String getName() {
        return TAG;
    }


    /** 背景图：按皮肤设置及昼夜切换 */
    @Override
    protected void updateBackgraoundLayer(Context context) {


        // Skin 0 switches between a day and a night image, and skin 1 uses one fixed image. Any
        // other value leaves iv_widget_bg as it already is.
        int skinType = new AWPrefer(context).getWidgetUseBackOrg();

        switch (skinType) {
            case 0:
                // The weather here comes straight from WeatherProvider for the current area, not
                // from WeatherRepeater. When the weather or its detail is null, isDay stays true
                // and the daytime image is chosen.
                Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
                boolean isDay = true;
                if (weather != null) {
                    Detail detail = weather.mDetail;
                    if (detail != null) {
                        isDay = detail.isDay();

                    }
                }
                if (isDay) {
                    setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback1);
                } else {
                    setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback2);
                }
                break;
            case 1:
                setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback3);
                break;
            default:

                break;
        }


    }

    /** 现在 */
    private void updateCondition(Condition condition, boolean isDay) {
        setTextViewText(R.id.tv_widget_weather, condition.mCondition);
        WeatherTemperature temp = new WeatherTemperature(condition.mTemperature);
        WeatherDrawable drawable = new WeatherDrawable(condition.mIcon);
        setImageViewResource(R.id.iv_widget_icon, drawable.getWeatherDrawable(isDay));
        setTextViewText(R.id.tv_tempture, temp.getValue() + "°");
    }

    /** 更新日期 包括农历日期 */
    private void updateDate(Context context) {
        LunarCalendar lc = new LunarCalendar();
        String monthAndDay = lc.getLunarMonthAndDayStr();
        setTextViewText(R.id.tv_widget_china_month, monthAndDay);
    }

    @Override
    public void updateView(Context context) {
        WeatherRepeater repeater = new WeatherRepeater();
        Weather weather = repeater.getCurrAreaWeather();
        // The refresh icon is rebuilt before any data check, so it is reset even when no weather
        // is available.
        refreshRotate(context);
        // When checkData rejects the weather, only the lunar date and background are refreshed.
        // The city, condition and forecast views keep their previous content.
        if (!checkData(weather)) {
            MJLogger.i(getName(), "check data is null ");
            updateDate(context);
            updateBackgraoundLayer(context);
            return;
        }

        MJLogger.i("ViewRemoteViews5X2", "update view " + weather.toString());

        if (weather.isLocation()) {
            setViewVisibility(R.id.iv_widget_location, View.VISIBLE);
        } else {
            setViewVisibility(R.id.iv_widget_location, View.GONE);
        }


        Detail detail = weather.mDetail;
        // Everything below needs all three fields. This return comes before the date and
        // background calls, so those are left untouched as well.
        if (detail == null || detail.mCondition == null || detail.mForecastDayList == null) {
            MJLogger.i(getName(), "Weather data is null");
            return;
        }

        // 城市名称
        setTextViewText(R.id.tv_widget_city, detail.mCityName);

        Condition cond = weather.mDetail.mCondition;
        // Day or night for the main icon is whether the current time lies between the condition's
        // sunrise and sunset. The background instead uses detail.isDay(), so the two can disagree.
        boolean isDay = DateFormatTool.isTimeBetween(cond.mSunRise, cond.mSunSet, System.currentTimeMillis());
        updateCondition(cond, isDay);

        // 预报
        List<ForecastDayList.ForecastDay> forecastList = weather.mDetail.mForecastDayList.mForecastDay;
        // With no forecast entries, the city and current condition are already written, and only
        // the date and background are added before returning.
        if (forecastList == null || forecastList.isEmpty()) {
            MJLogger.e("ViewRemoteViews5X2", "this city not have forecast weather");
            MJLogger.i("ViewRemoteViews5X2", "check data is null 2");
            updateDate(context);
            updateBackgraoundLayer(context);
            return;
        }

        int size = forecastList.size();
        // Slot 0 shows the entry at todayIndex and slots 1 to 3 the entries after it, each written
        // only if the list reaches that far. For example, with 3 entries and todayIndex 1, slot 0
        // gets entry 1 and slot 1 gets entry 2, while slots 2 and 3 keep what they showed before.
        int todayIndex = WeatherProvider.getInstance().getTodayIndex(weather);
        ForecastDayList.ForecastDay day;

        // Slot 0 receives only the low/high pair, such as 18°/26°; no icon or date is set for it.
        if (size > todayIndex) {
            day = forecastList.get(todayIndex);
            WeatherTemperature lowTemp = new WeatherTemperature(day.mTemperatureLow);
            WeatherTemperature highTemp = new WeatherTemperature(day.mTemperatureHigh);
            setTextViewText(R.id.tv_widget_temp_low_high0, lowTemp.getValue() + "°/" + highTemp.getValue() + "°");
        }
        if (size > todayIndex + 1) {
            day = forecastList.get(todayIndex + 1);
            WeatherTemperature lowTemp = new WeatherTemperature(day.mTemperatureLow);
            WeatherTemperature highTemp = new WeatherTemperature(day.mTemperatureHigh);
            setTextViewText(R.id.tv_widget_temp_low_high1, lowTemp.getValue() + "°/" + highTemp.getValue() + "°");
            // Forecast icons always use the daytime drawable of mIconDay, and dates are formatted
            // as MM/dd, so the 5th of March shows as 03/05.
            WeatherDrawable drawable = new WeatherDrawable(day.mIconDay);
            setImageViewResource(R.id.iv_widget_icon1, drawable.getWeatherDrawable(true));
            setTextViewText(R.id.tv_widget_time1, DateFormatTool.format(day.mPredictDate, "MM/dd"));
        }
        if (size > todayIndex + 2) {
            day = forecastList.get(todayIndex + 2);
            WeatherTemperature lowTemp = new WeatherTemperature(day.mTemperatureLow);
            WeatherTemperature highTemp = new WeatherTemperature(day.mTemperatureHigh);
            setTextViewText(R.id.tv_widget_temp_low_high2, lowTemp.getValue() + "°/" + highTemp.getValue() + "°");
            WeatherDrawable drawable = new WeatherDrawable(day.mIconDay);
            setImageViewResource(R.id.iv_widget_icon2, drawable.getWeatherDrawable(true));
            setTextViewText(R.id.tv_widget_time2, DateFormatTool.format(day.mPredictDate, "MM/dd"));
        }
        if (size > todayIndex + 3) {
            day = forecastList.get(todayIndex + 3);
            WeatherTemperature lowTemp = new WeatherTemperature(day.mTemperatureLow);
            WeatherTemperature highTemp = new WeatherTemperature(day.mTemperatureHigh);
            setTextViewText(R.id.tv_widget_temp_low_high3, lowTemp.getValue() + "°/" + highTemp.getValue() + "°");
            WeatherDrawable drawable = new WeatherDrawable(day.mIconDay);
            setImageViewResource(R.id.iv_widget_icon3, drawable.getWeatherDrawable(true));
            setTextViewText(R.id.tv_widget_time3, DateFormatTool.format(day.mPredictDate, "MM/dd"));
        }

        // Date and background are written last, and only on the path where the forecast list was
        // non-empty.
        updateDate(context);
        updateBackgraoundLayer(context);
    }

    @Override
    public void setHotspotAction(Context context) {
        MJLogger.d(ViewRemoteViews5X2.class.getSimpleName(), "setHotspotAction");
        String packageName = context.getPackageName();
        WeatherRepeater repeater = new WeatherRepeater();
        Weather mWeather = repeater.getCurrAreaWeather();
        Intent serviceLeftSpot = new Intent(context, HotSpotService.class);
        Intent serviceRightSpot = new Intent(context, HotSpotService.class);
        Intent serviceBottomLeftSpot = new Intent(context, HotSpotService.class);
        Intent serviceBottomMidSpot = new Intent(context, HotSpotService.class);
        Intent serviceBottomReightSpot = new Intent(context, HotSpotService.class);
        Intent serviceUpateSpot = new Intent(context, HotSpotService.class);

        // All six intents carry the same widgetsize extra, so only the action tells the service
        // which zone was tapped.
        serviceLeftSpot.putExtra("widgetsize", 52);
        serviceRightSpot.putExtra("widgetsize", 52);
        serviceBottomLeftSpot.putExtra("widgetsize", 52);
        serviceBottomReightSpot.putExtra("widgetsize", 52);
        serviceBottomMidSpot.putExtra("widgetsize", 52);
        serviceUpateSpot.putExtra("widgetsize", 52);

        // With weather present, each of the five zones gets its own action. Without it, all five
        // get the COVER action, so every zone sends an identical intent.
        if (mWeather != null) {
            serviceLeftSpot.setAction(packageName + EHotspotPosition.LEFT.mActionSuffix);
            serviceRightSpot.setAction(packageName + EHotspotPosition.RIGHT.mActionSuffix);
            serviceBottomLeftSpot.setAction(packageName + EHotspotPosition.BOTTOM_LEFT.mActionSuffix);
            serviceBottomMidSpot.setAction(packageName + EHotspotPosition.BOTTOM_MID.mActionSuffix);
            serviceBottomReightSpot.setAction(packageName + EHotspotPosition.BOTTOM_RIGHT.mActionSuffix);
        } else {
            serviceLeftSpot.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            serviceRightSpot.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            serviceBottomLeftSpot.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            serviceBottomMidSpot.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            serviceBottomReightSpot.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
        }
        // The refresh zone always sends UPDATE_WEATHER, whether or not weather exists.
        serviceUpateSpot.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);

        // All six zones pass the same request code 52 and FLAG_UPDATE_CURRENT; only the intent
        // actions differ between them.
        setOnClickPendingIntent(R.id.leftHotspot, getSupportPendingIntent(context,
                52, serviceLeftSpot, PendingIntent.FLAG_UPDATE_CURRENT));
        setOnClickPendingIntent(R.id.rightHotspot, getSupportPendingIntent(context,
                52, serviceRightSpot, PendingIntent.FLAG_UPDATE_CURRENT));
        setOnClickPendingIntent(R.id.bottomLeftHotspot, getSupportPendingIntent(context,
                52, serviceBottomLeftSpot, PendingIntent.FLAG_UPDATE_CURRENT));
        setOnClickPendingIntent(R.id.bottomMidHotspot, getSupportPendingIntent(context,
                52, serviceBottomMidSpot, PendingIntent.FLAG_UPDATE_CURRENT));
        setOnClickPendingIntent(R.id.bottomRightHotspot, getSupportPendingIntent(context,
                52, serviceBottomReightSpot, PendingIntent.FLAG_UPDATE_CURRENT));

        setOnClickPendingIntent(R.id.rl_refersh,
                getSupportPendingIntent(context, 52, serviceUpateSpot, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * rl_refersh is cleared before the rotation layout is added, because RemoteViews.addView
     * appends a child and repeated updates would otherwise stack copies.
     */
    private void refreshRotate(Context context) {
        removeAllViews(R.id.rl_refersh);
        RemoteViews refreshRotate = new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_balck);
        addView(R.id.rl_refersh, refreshRotate);
    }
}
