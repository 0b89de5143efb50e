/*
 * Fills a 4x1 home-screen widget with the current area's weather. updateView resets the refresh
 * spinner and, when checkData accepts the weather, writes the location marker, city, condition
 * text, icon and temperature. It then shows or hides the lunar date by the placed widget's width,
 * and finally always writes the lunar date and the background image. setHotspotAction is a
 * separate pass that binds the left, right and refresh taps to HotSpotService intents. Weather is
 * fetched through a new WeatherRepeater on each call, while the background step looks it up again
 * through WeatherProvider for the current area.
 */
package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.LunarCalendar;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.base.WidgetWeatherDrawable;
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

public class ViewRemoteViews4X1 extends ViewRemoteViews {

    public ViewRemoteViews4X1(Context context) {
        // Hands the 4x1 layout and the CMojiWidget4x1 provider class to the base, so every setter
        // below acts on views of widget4x1_view.
        super(context, R.layout.widget4x1_view, CMojiWidget4x1.class);
    }

    @Override
    public String getName() {
        return "ViewRemoteViews4X1";
    }

    /**
     * Clears rl_refersh before adding the spinner layout, because RemoteViews.addView appends a
     * child; without the removal each update would stack one more copy in the container.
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
        // The spinner is rebuilt before the data check, so it is reset even when checkData rejects
        // the weather.
        refreshRotate(context);
        // The text and icon views get new values only inside this block; when checkData fails they
        // get none on this pass, but the lunar date and background below are still written.
        if (checkData(weather)) {
            //是否显示定位图标
            if (weather.isLocation()) {
                this.setViewVisibility(R.id.iv_widget_location, View.VISIBLE);
            } else {
                this.setViewVisibility(R.id.iv_widget_location, View.GONE);
            }

            // 城市名称
            if (weather.mDetail != null && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
                this.setTextViewText(R.id.tv_widget_city, weather.mDetail.mCityName);
            }

            if (weather.mDetail != null && weather.mDetail.mCondition != null) {
                //天气描述 暴雨、雨夹雪...
                if (!TextUtils.isEmpty(weather.mDetail.mCondition.mCondition)) {
                    this.setTextViewText(R.id.tv_widget_weather, weather.mDetail.mCondition.mCondition);
                }
                //未知状态不显示
                if (weather.mDetail.mCondition.mIcon != 44) {
                    boolean isDayTime = DateFormatTool.isTimeBetween(weather.mDetail.mCondition.mSunRise,
                            weather.mDetail.mCondition.mSunSet, System.currentTimeMillis());//是否为白天
                    WidgetWeatherDrawable weatherDrawable = new WidgetWeatherDrawable(weather.mDetail.mCondition.mIcon);
                    this.setImageViewResource(R.id.iv_widget_icon, weatherDrawable.getWeatherDrawable(isDayTime));
                }
                // A temperature of exactly -100 leaves tv_tempture without a new value; any other
                // reading goes through WeatherTemperature and gets a degree sign, so if getValue
                // returns 23 the view shows "23°".
                if (weather.mDetail.mCondition.mTemperature != -100) {
                    WeatherTemperature weatherTemperature = new WeatherTemperature(weather.mDetail.mCondition.mTemperature);
                    this.setTextViewText(R.id.tv_tempture, weatherTemperature.getValue() + "°");
                }
            }
            // 如果宽度大于350dp适配，宽度小于350dp隐藏农历显示

            int[] WidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(getPackage(), "com.dradenix.mjweather.CMojiWidget4x1"));
            // Only the first placed 4x1 instance's options are read, and its minimum width in dp
            // decides lunar-date visibility for this RemoteViews. For example, 320 hides
            // tv_widget_china_month and 360 shows it; a missing option reads as 0 and hides it.
            // With no instance placed, the visibility is left as it was.
            if (WidgetIds.length > 0) {
                Bundle bundle = AppWidgetManager.getInstance(context).getAppWidgetOptions(WidgetIds[0]);
                int minWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                if (minWidth < 350) {
                    this.setViewVisibility(R.id.tv_widget_china_month, View.GONE);
                } else {
                    this.setViewVisibility(R.id.tv_widget_china_month, View.VISIBLE);
                }
            }
        }
        //设置时间 农历
        updateDate(context);
        //更新背景图
        updateBackgraoundLayer(context);
    }

    @Override
    public void setHotspotAction(Context context) {
        MJLogger.d(ViewRemoteViews4X1.class.getSimpleName(), "setHotspotAction");
        String packageName = context.getPackageName();
        WeatherRepeater weatherRepeater = new WeatherRepeater();
        Weather weather = weatherRepeater.getCurrAreaWeather();
        // All three intents target HotSpotService and differ only by action, so the system keeps
        // them as separate pending intents. Without weather, both side hotspots fall back to the
        // COVER action; the refresh tap always asks for UPDATE_WEATHER.
        Intent leftIntent = new Intent(context, HotSpotService.class);
        Intent rightIntent = new Intent(context, HotSpotService.class);
        Intent refreshIntent = new Intent(context, HotSpotService.class);

        if (weather != null) {
            leftIntent.setAction(packageName + EHotspotPosition.LEFT.mActionSuffix);
            rightIntent.setAction(packageName + EHotspotPosition.RIGHT.mActionSuffix);
        } else {
            leftIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            rightIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
        }
        refreshIntent.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);

        // 41 is sent as the widgetsize extra and also passed to getSupportPendingIntent.
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take these new extras
        // instead of keeping old ones.
        int widgetSize = 41;
        leftIntent.putExtra("widgetsize", widgetSize);
        rightIntent.putExtra("widgetsize", widgetSize);
        refreshIntent.putExtra("widgetsize", widgetSize);

        PendingIntent leftpending = getSupportPendingIntent(context, widgetSize, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.leftHotspot, leftpending);

        PendingIntent rightpending = getSupportPendingIntent(context, widgetSize, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rightHotspot, rightpending);

        PendingIntent refreshpending = getSupportPendingIntent(context, widgetSize, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_refersh, refreshpending);
    }


    private void updateDate(Context context) {
        // Builds today's lunar month and day, logs it at info level and writes it to
        // tv_widget_china_month; updateView calls this on every pass.
        LunarCalendar lunarCalendar = new LunarCalendar(); //获取当前时间
        String lunarDayDesc = lunarCalendar.getLunarMonthAndDayStr();
        MJLogger.i("aotuman", lunarDayDesc);
        setTextViewText(R.id.tv_widget_china_month, lunarDayDesc);
    }

    /**
     * 更新背景图层
     *
     * @param context
     */
    @Override
    protected void updateBackgraoundLayer(Context context) {
        // The stored choice selects the image. 0 picks the day or night drawable from
        // mDetail.isDay() and defaults to day when the weather or its detail is missing, 1 uses
        // one fixed drawable, and any other value sets no image. The day flag here comes from
        // isDay(), not from the sunrise/sunset check used for the icon.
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
