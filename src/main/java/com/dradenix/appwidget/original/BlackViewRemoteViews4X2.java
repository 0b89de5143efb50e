/*
 * Builds the content of a black-styled 4x2 home-screen weather widget as a RemoteViews tree.
 * updateView reads the current area's weather through WeatherRepeater, resets the setting panel,
 * swaps in a fresh refresh spinner, then fills city, condition, icon, temperature, alerts, short
 * description and time, or falls back to an empty-city or error state. deleteSetting and
 * refreshSetting switch between the weather container and an inflated setting panel, and both
 * rebind every tap target through setHotspotAction. Each tap target sends its own action to
 * HotSpotService. All changes are queued on this inherited RemoteViews, so a caller must still
 * push it to the widget host.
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
import com.dradenix.mjweather.CMojiWidget4x2;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

import java.util.List;

/**
 * 4X2小部件黑色布局
 */
public class BlackViewRemoteViews4X2 extends ViewRemoteViews {
    /**
     * Used both as the log tag and as the value returned by getName.
     */
    private static final String TAG = "BlackViewRemoteViews4X2";
    
    /**
     * Binds the black 4x2 layout and the CMojiWidget4x2 provider class to the parent.
     */
    public BlackViewRemoteViews4X2(Context context) {
        super(context, R.layout.widget4x2_view_black, CMojiWidget4x2.class);
    }

    /**
     * Calls run in a fixed order: settings reset and click binding first, then the spinner, then
     * the data-driven views. So a later early return still leaves the widget clickable and showing
     * the weather container.
     */
    @Override
    public void updateView(Context context) {
        // Hides any open setting panel, so a refresh always lands back on the weather view.
        deleteSetting(context);
        WeatherRepeater wr = new WeatherRepeater();
        Weather weather = wr.getCurrAreaWeather();
        // Replaces, rather than appends, the spinner view each time, so repeated updates do not
        // stack copies.
        refreshRotate(context);
        // This is the branch taken when the parent's checkData accepts the weather. Otherwise the
        // else branch decides between the first-use layout and an error label.
        if (checkData(weather)) {
            setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);

            // Hides the first-use layout that the no-city branch shows.
            setViewVisibility(R.id.il_first_back_4x2, View.GONE);

            MJLogger.i(TAG, "update view " + weather.toString());
            Detail mDetail = weather.mDetail;

            // Returns with the container visible but unfilled. Fields set by an earlier update
            // remain as they were.
            if (mDetail == null) {
                return;
            }
            Condition mCondition = mDetail.mCondition;
            // The location marker shows only for a located city. The network check below may reuse
            // the same icon view for a warning.
            boolean isLocation = weather.isLocation();
            if (isLocation) {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_local_icon_red);
            } else {
                setViewVisibility(R.id.iv_city_icon, View.GONE);
            }

            // When offline, the city name is replaced by the network-error text and the icon
            // becomes a warning, even for a located city. An empty city name while online leaves
            // the previous text in place.
            if (DeviceTool.isConnected()) {
                if (!TextUtils.isEmpty(mDetail.mCityName)) {
                    setTextViewText(R.id.tv_city_name, mDetail.mCityName);
                }
            } else {
                // Made visible again because the location branch above may have hidden it.
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
            }
            // Returns before the condition, alerts and time are drawn, leaving those views as they
            // were.
            if (null == mCondition) {
                return;
            }

            if (!TextUtils.isEmpty(mCondition.mCondition)) {
                setTextViewText(R.id.tv_weather_des, mCondition.mCondition);
            }

            // Icon code 44 skips the icon update, so the previous image stays.
            if (mCondition.mIcon != 44) {
                // Chooses the day or night variant. When the current time falls between sunrise
                // and sunset, islight is true and the day drawable is used.
                boolean islight = DateFormatTool.isTimeBetween(mCondition.mSunRise, mCondition.mSunSet,
                        System.currentTimeMillis());
                int resId = new WeatherDrawable(mCondition.mIcon).getWeatherDrawable(islight);
                setImageViewResource(R.id.iv_weather_icon, resId);
            }

            // A temperature of -100 is skipped. Otherwise, if getValue returns 25, the label reads
            // "25°".
            if (mCondition.mTemperature != -100) {
                WeatherTemperature mWeatherTemperature = new WeatherTemperature(mCondition.mTemperature);
                setTextViewText(R.id.tv_temp, mWeatherTemperature.getValue() + "°");
            }

            // These three helpers come from the parent. They run only when both detail and
            // condition exist.
            updateShortDesp(context, weather);
            addWeatherAlertView(mDetail.mAlertList, context);
            updateWeatherTime(context, weather);
        } else {
            // 无城市
            int cityCount = wr.getCityCount();
            // With no saved city at all, only the first-use layout is shown. A tap on it opens the
            // app, as bound in setHotspotAction.
            if (cityCount == 0) {
                setViewVisibility(R.id.rl_weather_widget, View.GONE);
                setViewVisibility(R.id.il_first_back_4x2, View.VISIBLE);
            }
            // 有城市但没有天气肯定是有网络问题,或者无网络
            else {
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);

                setViewVisibility(R.id.il_first_back_4x2, View.GONE);

                // When online, the message depends on whether the current area is a located one.
                // It is a location error for a located area and a server error for any other area,
                // including a null current area.
                if (DeviceTool.isConnected()) {
                    AreaInfo currentCity = MJAreaManager.getCurrentArea();
                    if (currentCity != null && currentCity.isLocation) {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name, context.getString(R.string.location_error));
                    } else {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_server_error));
                    }
                } else {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                    setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
                }
            }
            MJLogger.i(TAG, "update view null");
        }
    }


    /**
     * The empty body means no background-layer update is done for this black layout.
     */
    @Override
    protected void updateBackgraoundLayer(Context context) {}


    /**
     * 添加天气预警（可能多个）
     * 
     * @param alert
     *            AlertList
     * @param context
     */
    private void addWeatherAlertView(AlertList alert, Context context) {
        // A null list, an empty list or a null alert hides the alert strip. With any non-null
        // alert present, the strip is rebuilt from scratch.
        if (alert != null) {
            List<AlertList.Alert> alertList = alert.mAlert;
            if (alertList != null && !alertList.isEmpty()) {
                setViewVisibility(R.id.ll_weather_alert, View.VISIBLE);

                // Clears earlier alert views first. Without this, each update would append the
                // same badges again.
                removeAllViews(R.id.ll_weather_alert);

                // Each alert inflates its own small layout. With two alerts, the strip holds two
                // children in list order.
                for (int i = 0; i < alertList.size(); i++) {
                    RemoteViews alertView = new RemoteViews(context.getPackageName(), R.layout.widget_weather_alert);
                    AlertList.Alert alertItem = alertList.get(i);
                    if (alertItem != null) {
                        // mIcon is a string and is parsed to an int here. AlertInfo maps it, with
                        // the type id, to the background and icon resources.
                        AlertInfo info = new AlertInfo(Integer.parseInt(alertItem.mIcon), alertItem.mAlertTypeId);
                        alertView.setImageViewResource(R.id.iv_bg, info.mAlertBg);
                        alertView.setImageViewResource(R.id.iv_weather_alert, info.mAlertResID);
                        addView(R.id.ll_weather_alert, alertView);
                    } else {
                        setViewVisibility(R.id.ll_weather_alert, View.GONE);
                    }
                }
            } else {
                setViewVisibility(R.id.ll_weather_alert, View.GONE);
            }
        } else {
            setViewVisibility(R.id.ll_weather_alert, View.GONE);
        }
    }

    /**
     * 刷新动画
     * 
     * @param context
     */
    private void refreshRotate(Context context) {
        // Removing before adding keeps exactly one spinner view inside the refresh container.
        removeAllViews(R.id.rl_refersh);
        RemoteViews update = new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_balck);
        addView(R.id.rl_refersh, update);
    }

    /**
     * Counterpart of refreshSetting. It shows the weather container, empties the setting slot and
     * rebinds clicks, because the setting views it removed were click targets.
     */
    public void deleteSetting(Context context) {
        setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);

        removeAllViews(R.id.ll_widget_setting);

        setHotspotAction(context);
    }

    /**
     * Hides the weather container and inflates the setting layout into its slot. Clicks are bound
     * afterwards so the new setting ids receive handlers.
     */
    public void refreshSetting(Context context) {
        setViewVisibility(R.id.rl_weather_widget, View.GONE);
        removeAllViews(R.id.ll_widget_setting);
        RemoteViews settingView = new RemoteViews(context.getPackageName(), R.layout.widget_4x2_setting);
        addView(R.id.ll_widget_setting, settingView);
        setHotspotAction(context);
    }

    /**
     * 设置点击事件
     * 
     * @param context
     */
    @Override
    public void setHotspotAction(Context context) {
        // The package name prefixes every action, so the actions belong to this app's package.
        String pkgName = context.getPackageName();
        Intent weatherDetails = new Intent(context, HotSpotService.class);
        Intent openApp = new Intent(context, HotSpotService.class);
        Intent openVoiceSet = new Intent(context, HotSpotService.class);
        Intent willWeather = new Intent(context, HotSpotService.class);
        Intent voiceWeatherAlert = new Intent(context, HotSpotService.class);
        // Variable names spell "refersh", matching the refersh layout and view ids used elsewhere
        // in this class.
        Intent refersh = new Intent(context, HotSpotService.class);
        Intent locationCity = new Intent(context, HotSpotService.class);

        // Every intent carries widgetsize 42. Only the daily-detail intent also carries index 1.
        openApp.setAction(pkgName + EHotspotPosition.OPEN_APP.mActionSuffix);
        openApp.putExtra("widgetsize", 42);
        willWeather.setAction(pkgName + EHotspotPosition.SHORT_FORECAST.mActionSuffix);
        willWeather.putExtra("widgetsize", 42);
        openVoiceSet.setAction(pkgName + EHotspotPosition.VOICE_ALARM.mActionSuffix);
        openVoiceSet.putExtra("widgetsize", 42);
        weatherDetails.setAction(pkgName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        weatherDetails.putExtra("widgetsize", 42);
        weatherDetails.putExtra("index", 1);
        refersh.setAction(pkgName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        refersh.putExtra("widgetsize", 42);
        locationCity.setAction(pkgName + EHotspotPosition.CHANGE_CITY.mActionSuffix);
        locationCity.putExtra("widgetsize", 42);
        voiceWeatherAlert.setAction(pkgName + EHotspotPosition.WEATHER_ALERT.mActionSuffix);
        voiceWeatherAlert.putExtra("widgetsize", 42);

        // 启动app
        PendingIntent pendingIntentOpenApp = getSupportPendingIntent(context, 42, openApp,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Four views share one open-app intent, including the first-use layout, so taps behave the
        // same with or without data.
        setOnClickPendingIntent(R.id.iv_weather_icon, pendingIntentOpenApp);
        setOnClickPendingIntent(R.id.tv_temp, pendingIntentOpenApp);
        setOnClickPendingIntent(R.id.tv_weather_des, pendingIntentOpenApp);
        setOnClickPendingIntent(R.id.il_first_back_4x2, pendingIntentOpenApp);
        // 语音闹钟
        PendingIntent pendingOpenVoiceSet = getSupportPendingIntent(context, 42, openVoiceSet,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tc_widget_time, pendingOpenVoiceSet);
        // 短时预报
        PendingIntent pendingIntentWillWeather = getSupportPendingIntent(context, 42, willWeather,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_short_weather, pendingIntentWillWeather);
        // 逐日天气
        PendingIntent pendingIntentDetails = getSupportPendingIntent(context, 42, weatherDetails,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_week, pendingIntentDetails);
        setOnClickPendingIntent(R.id.tv_month, pendingIntentDetails);
        // 刷新
        PendingIntent pendingIntentRefresh = getSupportPendingIntent(context, 42, refersh,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_refersh, pendingIntentRefresh);
        // 城市
        PendingIntent pendingCity = getSupportPendingIntent(context, 42, locationCity,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_city, pendingCity);
        // 天气预警
        PendingIntent pendingIntentAlert = getSupportPendingIntent(context, 42, voiceWeatherAlert,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_weather_alert, pendingIntentAlert);

        // ***************************设置页点击事件
        // ****************************//
        Intent local_1_1 = new Intent(context, HotSpotService.class);
        // These intents target the setting panel's cells. Those ids exist only after
        // refreshSetting has inflated the panel.
        Intent local_1_2 = new Intent(context, HotSpotService.class);
        Intent local_1_3 = new Intent(context, HotSpotService.class);
        Intent local_1_4 = new Intent(context, HotSpotService.class);
        Intent local_3_1 = new Intent(context, HotSpotService.class);
        Intent local_3_4 = new Intent(context, HotSpotService.class);
        Intent content_setting = new Intent(context, HotSpotService.class);

        local_1_1.setAction(pkgName + EHotspotPosition.WIDGET_SETTING_11.mActionSuffix);
        local_1_1.putExtra("widgetsize", 42);
        local_1_2.setAction(pkgName + EHotspotPosition.WIDGET_SETTING_12.mActionSuffix);
        local_1_2.putExtra("widgetsize", 42);
        local_1_3.setAction(pkgName + EHotspotPosition.WIDGET_SETTING_13.mActionSuffix);
        local_1_3.putExtra("widgetsize", 42);
        local_1_4.setAction(pkgName + EHotspotPosition.WIDGET_SETTING_14.mActionSuffix);
        local_1_4.putExtra("widgetsize", 42);
        local_3_1.setAction(pkgName + EHotspotPosition.WIDGET_SETTING_31.mActionSuffix);
        local_3_1.putExtra("widgetsize", 42);
        local_3_4.setAction(pkgName + EHotspotPosition.WIDGET_SETTING_34.mActionSuffix);
        local_3_4.putExtra("widgetsize", 42);
        content_setting.setAction(pkgName + EHotspotPosition.WIDGET_SETTING.mActionSuffix);
        content_setting.putExtra("widgetsize", 42);

        // Every pending intent here uses request code 42. The distinct action set on each intent
        // is what differs between them.
        PendingIntent local_1_1_pendingIntent = getSupportPendingIntent(context, 42, local_1_1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_1_1, local_1_1_pendingIntent);

        PendingIntent local_1_2_pendingIntent = getSupportPendingIntent(context, 42, local_1_2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_1_2, local_1_2_pendingIntent);

        PendingIntent local_1_3_pendingIntent = getSupportPendingIntent(context, 42, local_1_3,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_1_3, local_1_3_pendingIntent);

        PendingIntent local_1_4_pendingIntent = getSupportPendingIntent(context, 42, local_1_4,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_1_4, local_1_4_pendingIntent);

        PendingIntent local_3_1_pendingIntent = getSupportPendingIntent(context, 42, local_3_1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_3_1, local_3_1_pendingIntent);

        PendingIntent local_3_4_pendingIntent = getSupportPendingIntent(context, 42, local_3_4,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_3_4, local_3_4_pendingIntent);
        // The content-setting intent is bound twice, to the setting icon and to the update area.
        PendingIntent content_setting_pendingIntent = getSupportPendingIntent(context, 42, content_setting,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.iv_content_setting, content_setting_pendingIntent);
        // The update area and the setting icon send the same intent, so either tap reaches the
        // same HotSpotService action.
        setOnClickPendingIntent(R.id.rl_widget_update, content_setting_pendingIntent);
    }

    /**
     * Returns the class's log tag as this view set's name.
     */
    @Override
    public String getName() {
        return TAG;
    }
}
