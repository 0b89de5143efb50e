/*
 * Fills a 4x2 home-screen widget with the current area's weather. updateView resets the refresh
 * spinner and, when checkData accepts the weather, writes the location marker, city, condition
 * text, icon and temperature, then hands the same weather to updateShortDesp. The lunar date and
 * background are written afterwards on every pass, whatever the data check decided.
 * setHotspotAction binds five tap areas plus refresh to HotSpotService, with actions that depend
 * on whether weather is loaded. Weather is fetched through a new WeatherRepeater in each method,
 * while the background reads it again through WeatherProvider for the current area.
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
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.LunarCalendar;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.mjweather.CMojiWidget4x2;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

public class ViewRemoteViews4X2 extends ViewRemoteViews {

    public ViewRemoteViews4X2(Context context) {
        // Gives the base the 4x2 layout and the CMojiWidget4x2 provider class, so all later
        // setters address views in widget4x2_view.
        super(context, R.layout.widget4x2_view, CMojiWidget4x2.class);
    }

    @Override
    public String getName() {
        return "ViewRemoteViews4X2";
    }

    /**
     * Empties rl_refersh before adding the spinner layout, because addView appends; skipping the
     * removal would pile up one more spinner on each update.
     */
    private void refreshRotate(Context content) {
        removeAllViews(R.id.rl_refersh);
        RemoteViews remoteViews = new RemoteViews(content.getPackageName(), R.layout.refersh_white_rotate_balck);
        addView(R.id.rl_refersh, remoteViews);
    }

    /**
     * 更新样式
     *
     * @param context
     */
    @Override
    public void updateView(Context context) {
        WeatherRepeater weatherRepeater = new WeatherRepeater();
        Weather weather = weatherRepeater.getCurrAreaWeather();
        // The spinner is reset before checkData runs, so it happens even when the weather is
        // rejected.
        refreshRotate(context);
        // Only this block writes weather values; if checkData fails, those views get nothing new
        // on this pass, while updateDate and updateBackgraoundLayer still run.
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
                    WeatherDrawable weatherDrawable = new WeatherDrawable(weather.mDetail.mCondition.mIcon);
                    this.setImageViewResource(R.id.iv_widget_icon, weatherDrawable.getWeatherDrawable(isDayTime));
                }
                if (weather.mDetail.mCondition.mTemperature != -100) {//-100为获取不到温度
                    // If getValue returns 23, the view shows "23°"; any value other than -100
                    // reaches this line.
                    WeatherTemperature weatherTemperature = new WeatherTemperature(weather.mDetail.mCondition.mTemperature);
                    this.setTextViewText(R.id.tv_tempture, weatherTemperature.getValue() + "°");
                }
            }
            // Called last in the block, after the weather null checks have passed through
            // checkData, with false as its flag.
            updateShortDesp(context, weather, false);
        }
        //设置时间 农历
        updateDate(context);
        //更新背景图
        updateBackgraoundLayer(context);
    }

    @Override
    public void setHotspotAction(Context context) {
        MJLogger.d(ViewRemoteViews4X2.class.getSimpleName(), "setHotspotAction");
        String packageName = context.getPackageName();
        WeatherRepeater weatherRepeater = new WeatherRepeater();
        Weather weather = weatherRepeater.getCurrAreaWeather();
        Intent leftIntent = new Intent(context, HotSpotService.class);
        Intent rightIntent = new Intent(context, HotSpotService.class);
        Intent bottomLeftIntent = new Intent(context, HotSpotService.class);
        Intent bottomMidIntent = new Intent(context, HotSpotService.class);
        Intent bottomRightIntent = new Intent(context, HotSpotService.class);
        Intent refreshIntent = new Intent(context, HotSpotService.class);
        // Without weather, all five tap areas share the COVER action; with weather, each gets its
        // own position action. The refresh area always gets UPDATE_WEATHER, whatever the data
        // state.
        if (weather != null) {
            leftIntent.setAction(packageName + EHotspotPosition.LEFT.mActionSuffix);
            rightIntent.setAction(packageName + EHotspotPosition.RIGHT.mActionSuffix);
            bottomLeftIntent.setAction(packageName + EHotspotPosition.BOTTOM_LEFT.mActionSuffix);
            bottomMidIntent.setAction(packageName + EHotspotPosition.BOTTOM_MID.mActionSuffix);
            bottomRightIntent.setAction(packageName + EHotspotPosition.BOTTOM_RIGHT.mActionSuffix);
        } else {
            leftIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            rightIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            bottomLeftIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            bottomMidIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            bottomRightIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
        }
        refreshIntent.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);

        // 42 is sent as the widgetsize extra on all six intents and also passed to
        // getSupportPendingIntent.
        int widgetSize = 42;
        leftIntent.putExtra("widgetsize", widgetSize);
        rightIntent.putExtra("widgetsize", widgetSize);
        bottomLeftIntent.putExtra("widgetsize", widgetSize);
        bottomRightIntent.putExtra("widgetsize", widgetSize);
        bottomMidIntent.putExtra("widgetsize", widgetSize);
        refreshIntent.putExtra("widgetsize", widgetSize);

        // Each intent targets the same service but carries its own action, so the system keeps the
        // six pending intents apart. FLAG_UPDATE_CURRENT makes a matching existing one take the
        // new extras.
        PendingIntent leftpending = getSupportPendingIntent(context, widgetSize, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.leftHotspot, leftpending);

        PendingIntent rightpending = getSupportPendingIntent(context, widgetSize, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rightHotspot, rightpending);

        PendingIntent bottomLeftpending = getSupportPendingIntent(context, widgetSize, bottomLeftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomLeftHotspot, bottomLeftpending);

        PendingIntent bottomMidpending = getSupportPendingIntent(context, widgetSize, bottomMidIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomMidHotspot, bottomMidpending);

        PendingIntent bottomRightpending = getSupportPendingIntent(context, widgetSize, bottomRightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomRightHotspot, bottomRightpending);

        PendingIntent refreshpending = getSupportPendingIntent(context, widgetSize, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_refersh, refreshpending);
    }


    /**
     * 时间
     */
    private void updateDate(Context context) {
        // Reads today's lunar month and day and writes them to tv_widget_china_month. Unlike the
        // 4x1 variant, nothing here hides or shows that view.
        LunarCalendar lunarCalendar = new LunarCalendar(); //获取当前时间
        String lunarDayDesc = lunarCalendar.getLunarMonthAndDayStr();
        setTextViewText(R.id.tv_widget_china_month, lunarDayDesc);
    }

    /**
     * 更新背景图层
     *
     * @param context
     */
    @Override
    protected void updateBackgraoundLayer(Context context) {
        // A stored 0 picks the day or night drawable from mDetail.isDay() and falls back to day
        // when the weather or its detail is absent. A stored 1 uses one fixed drawable, and any
        // other value sets no image. This day flag is independent of the sunrise/sunset check used
        // for the icon.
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
