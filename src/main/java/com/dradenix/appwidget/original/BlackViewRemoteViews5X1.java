/*
 * Builds the RemoteViews for a black-themed 5x1 weather widget: the current city, icon and
 * temperature, three forecast slots, and click targets. Each tap target gets a PendingIntent aimed
 * at HotSpotService, whose action string is the package name plus an EHotspotPosition suffix and
 * which carries widgetsize 51. updateView drives a refresh. It first tears down any settings
 * panel, then reads the current area's weather from a WeatherRepeater and fills the views, or
 * shows an error or first-use placeholder. refreshSetting and deleteSetting swap between the
 * weather area and a settings panel inside the same layout, and both rebind the click targets
 * afterwards.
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
import com.dradenix.mjweather.CMojiWidget5x1;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

/**
 * 5x1 decorate view
 * 
 */
public class BlackViewRemoteViews5X1 extends ViewRemoteViews {

    /**
     * Hands the black 5x1 layout and the CMojiWidget5x1 provider class to the superclass, which
     * owns how these views reach that widget.
     */
    public BlackViewRemoteViews5X1(Context context) {
        super(context, R.layout.widget5x1_view_black, CMojiWidget5x1.class);
    }

    /**
     * Empties the refresh container before inflating the rotate layout, because
     * RemoteViews.addView appends; without the removal each update would stack another refresh
     * child.
     */
    private void refreshRotate(Context context) {
        removeAllViews(R.id.rl_refersh);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.refersh_white_rotate_balck);
        addView(R.id.rl_refersh, remoteViews);
    }

    /**
     * Undoes refreshSetting by showing the weather area again and emptying the settings container,
     * then rebinds every click target.
     */
    public void deleteSetting(Context context) {
        setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
        removeAllViews(R.id.ll_widget_setting);
        setHotspotAction(context);
    }

    /**
     * Hides the weather area and inflates the widget_4x1_setting layout into the settings
     * container. The old content is cleared first so repeated calls leave one panel, and
     * setHotspotAction runs after addView so the bindings are made with the panel present.
     */
    public void refreshSetting(Context context) {
        setViewVisibility(R.id.rl_weather_widget, View.GONE);
        removeAllViews(R.id.ll_widget_setting);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_4x1_setting);
        addView(R.id.ll_widget_setting, remoteViews);
        setHotspotAction(context);
    }

    @Override
    public String getName() {
        return "BlackViewRemoteViews5X1";
    }

    @Override
    protected void updateBackgraoundLayer(Context context) {
        // 5x1 not need
    }

    /**
     * Every intent here uses the same recipe: the action is the package name plus a hotspot
     * suffix, and the widgetsize extra is 51. Most are wrapped with request code 51, which is fine
     * because their actions differ. The three daily-detail intents share one action and differ
     * only in their index extra, which Android does not compare when matching PendingIntents. That
     * is why they get request codes 512, 513 and 514; under FLAG_UPDATE_CURRENT a shared code
     * would make all three carry the last index.
     */
    @Override
    public void setHotspotAction(Context context) {
        String packageName = context.getPackageName();
        Intent intentOpenApp = new Intent(context, HotSpotService.class);
        Intent intentdailyWeatherDetail1 = new Intent(context, HotSpotService.class);
        Intent intentdailyWeatherDetail2 = new Intent(context, HotSpotService.class);
        Intent intentdailyWeatherDetail3 = new Intent(context, HotSpotService.class);
        Intent intentUpdateWeather = new Intent(context, HotSpotService.class);
        Intent intentChangeCity = new Intent(context, HotSpotService.class);
        // open App
        intentOpenApp.setAction(packageName + EHotspotPosition.OPEN_APP.mActionSuffix);
        intentOpenApp.putExtra("widgetsize", 51);
        // weather detail
        intentdailyWeatherDetail1.setAction(packageName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intentdailyWeatherDetail1.putExtra("widgetsize", 51);
        intentdailyWeatherDetail2.setAction(packageName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intentdailyWeatherDetail2.putExtra("widgetsize", 51);
        intentdailyWeatherDetail3.setAction(packageName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intentdailyWeatherDetail3.putExtra("widgetsize", 51);
        // update weather
        intentUpdateWeather.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        intentUpdateWeather.putExtra("widgetsize", 51);
        // change city
        intentChangeCity.setAction(packageName + EHotspotPosition.CHANGE_CITY.mActionSuffix);
        intentChangeCity.putExtra("widgetsize", 51);
        PendingIntent openAppPendingIntent = getSupportPendingIntent(context, 51,
                intentOpenApp, PendingIntent.FLAG_UPDATE_CURRENT);
        // One PendingIntent serves both the main weather area and the first-use placeholder, so
        // tapping either sends the open-app action.
        setOnClickPendingIntent(R.id.rl_weather, openAppPendingIntent);
        setOnClickPendingIntent(R.id.il_first_back_5x1, openAppPendingIntent);
        PendingIntent cityPendingIntent = getSupportPendingIntent(context, 51,
                intentChangeCity, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_city, cityPendingIntent);
        // The index extras are fixed at 2, 3 and 4 for the first, second and third forecast slots;
        // they are not derived from the today index that updateView uses to fill those slots.
        intentdailyWeatherDetail1.putExtra("index", 2);
        PendingIntent dailyPendingIntent1 = getSupportPendingIntent(context,
                512, intentdailyWeatherDetail1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_weather_first, dailyPendingIntent1);
        intentdailyWeatherDetail2.putExtra("index", 3);
        PendingIntent dailyPendingIntent2 = getSupportPendingIntent(context,
                513, intentdailyWeatherDetail2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_weather_second, dailyPendingIntent2);
        intentdailyWeatherDetail3.putExtra("index", 4);
        PendingIntent dailyPendingIntent3 = getSupportPendingIntent(context,
                514, intentdailyWeatherDetail3,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_weather_third, dailyPendingIntent3);
        // The refresh spinner's container receives the update action, so the click stays bound
        // even though refreshRotate replaces its child on each update.
        PendingIntent refreshPendingIntent = getSupportPendingIntent(context,
                51, intentUpdateWeather, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_refersh, refreshPendingIntent);

        // 语音播报
        Intent intenVoiceBroadcast = new Intent(context, HotSpotService.class);
        intenVoiceBroadcast.setAction(packageName + EHotspotPosition.VOICE_ALARM.mActionSuffix);
        intenVoiceBroadcast.putExtra("widgetsize", 51);
        PendingIntent voicePendingIntent = getSupportPendingIntent(context,
                51, intenVoiceBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the clock view sends the voice-broadcast action.
        setOnClickPendingIntent(R.id.tc_widget_time, voicePendingIntent);

        // Seven setting intents follow: six for the grid cells ll_1_1 through ll_3_4, each with
        // its own action suffix, and one general setting action.
        Intent settingIntent11 = new Intent(context, HotSpotService.class);
        Intent settingIntent12 = new Intent(context, HotSpotService.class);
        Intent settingIntent13 = new Intent(context, HotSpotService.class);
        Intent settingIntent14 = new Intent(context, HotSpotService.class);
        Intent settingIntent31 = new Intent(context, HotSpotService.class);
        Intent settingIntent34 = new Intent(context, HotSpotService.class);
        Intent settingIntent = new Intent(context, HotSpotService.class);
        // 1:1
        settingIntent11.setAction(packageName + EHotspotPosition.WIDGET_SETTING_11.mActionSuffix);
        settingIntent11.putExtra("widgetsize", 51);
        // 1:2
        settingIntent12.setAction(packageName + EHotspotPosition.WIDGET_SETTING_12.mActionSuffix);
        settingIntent12.putExtra("widgetsize", 51);
        // 1:3
        settingIntent13.setAction(packageName + EHotspotPosition.WIDGET_SETTING_13.mActionSuffix);
        settingIntent13.putExtra("widgetsize", 51);
        // 1:4
        settingIntent14.setAction(packageName + EHotspotPosition.WIDGET_SETTING_14.mActionSuffix);
        settingIntent14.putExtra("widgetsize", 51);
        // 3:1
        settingIntent31.setAction(packageName + EHotspotPosition.WIDGET_SETTING_31.mActionSuffix);
        settingIntent31.putExtra("widgetsize", 51);
        // 3:4
        settingIntent34.setAction(packageName + EHotspotPosition.WIDGET_SETTING_34.mActionSuffix);
        settingIntent34.putExtra("widgetsize", 51);

        settingIntent.setAction(packageName + EHotspotPosition.WIDGET_SETTING.mActionSuffix);
        settingIntent.putExtra("widgetsize", 51);

        final PendingIntent settingPedding11 = getSupportPendingIntent(context,
                51, settingIntent11, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_1_1, settingPedding11);

        final PendingIntent settingPedding12 = getSupportPendingIntent(context,
                51, settingIntent12, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_1_2, settingPedding12);

        final PendingIntent settingPedding13 = getSupportPendingIntent(context,
                51, settingIntent13, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_1_3, settingPedding13);

        final PendingIntent settingPedding14 = getSupportPendingIntent(context,
                51, settingIntent14, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_1_4, settingPedding14);

        final PendingIntent settingPedding31 = getSupportPendingIntent(context,
                51, settingIntent31, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_3_1, settingPedding31);

        final PendingIntent settingPedding34 = getSupportPendingIntent(context,
                51, settingIntent34, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.ll_3_4, settingPedding34);

        final PendingIntent settingPendding = getSupportPendingIntent(context,
                51, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The general setting PendingIntent is bound to both the settings icon and the update
        // view, so either tap sends WIDGET_SETTING.
        setOnClickPendingIntent(R.id.iv_content_setting, settingPendding);
        setOnClickPendingIntent(R.id.rl_widget_update, settingPendding);
    }

    @Override
    public void updateView(Context context) {
        // Calling deleteSetting first means a refresh always leaves settings mode, makes the
        // weather area visible and rebinds the clicks before any data is written.
        deleteSetting(context);
        WeatherRepeater repeater = new WeatherRepeater();
        Weather weather = repeater.getCurrAreaWeather();
        refreshRotate(context);
        // If checkData accepts the weather, the widget is filled with it. Otherwise the branch
        // chooses between the first-use placeholder and an error message based on the city count.
        if (checkData(weather)) {
            setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
            setViewVisibility(R.id.il_first_back_5x1, View.GONE);
            Detail detail = weather.mDetail;
            // A null detail or condition returns early. The views set before that point stay as
            // they are, and the forecast slots and updateWeatherTime are skipped.
            if (detail == null) {
                return;
            }
            Condition condition = detail.mCondition;
            if (weather.isLocation()) {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_local_icon_red);
            } else {
                setViewVisibility(R.id.iv_city_icon, View.GONE);
            }
            // Being offline overrides the location marker with a warning icon and the
            // network-error text, even when cached weather is valid. The temperature and forecast
            // below are still shown.
            if (DeviceTool.isConnected()) {
                // An empty city name leaves whatever text tv_city_name already held.
                if (!TextUtils.isEmpty(detail.mCityName)) {
                    setTextViewText(R.id.tv_city_name, detail.mCityName);
                }
            } else {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
            }
            if (condition == null) {
                return;
            }
            // Icon code 44 skips the icon update, so the previous image stays. For any other code,
            // the drawable is chosen as day or night by whether the current time lies between
            // sunrise and sunset.
            if (condition.mIcon != 44) {
                boolean isDaytime = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet,
                        System.currentTimeMillis());
                setImageViewResource(R.id.iv_weather_icon, new WeatherDrawable(condition.mIcon)
                        .getWeatherDrawable(isDaytime));
            }
            // A temperature of -100 skips the text update, leaving the previous value. Otherwise
            // the value is shown with a degree sign, for example 23 becomes "23°".
            if (condition.mTemperature != -100) {
                WeatherTemperature temperature = new WeatherTemperature(condition.mTemperature);
                setTextViewText(R.id.tv_temp, temperature.getValue() + "°");
            }
            // The three slots show the days after today: list positions currIndex+1, +2 and +3.
            // For example, with currIndex 0 and a list of size 3, slots one and two use entries 1
            // and 2. The third check, 3 > 3, fails, so that slot keeps its old icon and date.
            int currIndex = WeatherProvider.getInstance().getTodayIndex(weather);
            List<ForecastDayList.ForecastDay> forecastDayList = weather.mDetail.mForecastDayList.mForecastDay;
            ForecastDayList.ForecastDay day = null;
            WeatherDrawable weatherDrawable = null;
            int j = currIndex + 1;
            if (forecastDayList.size() > j) {
                day = forecastDayList.get(j);
                if (day != null) {
                    weatherDrawable = new WeatherDrawable(day.mIconDay);
                    // Forecast slots always use the daytime icon variant and show the predicted
                    // date as MM/dd.
                    setImageViewResource(R.id.iv_first_icon, weatherDrawable.getWeatherDrawable(true));
                    setTextViewText(R.id.tv_first_time,
                            DateFormatTool.format(day.mPredictDate, "MM/dd"));
                }
            }
            // j advances whether or not the previous slot was filled, so each slot stays tied to a
            // fixed offset from today.
            j++;
            if (forecastDayList.size() > j) {
                day = forecastDayList.get(j);
                if (day != null) {
                    weatherDrawable = new WeatherDrawable(day.mIconDay);
                    setImageViewResource(R.id.iv_second_icon, weatherDrawable.getWeatherDrawable(true));
                    setTextViewText(R.id.tv_second_time,
                            DateFormatTool.format(day.mPredictDate, "MM/dd"));
                }
            }
            j++;
            if (forecastDayList.size() > j) {
                day = forecastDayList.get(j);
                if (day != null) {
                    weatherDrawable = new WeatherDrawable(day.mIconDay);
                    setImageViewResource(R.id.iv_third_icon, weatherDrawable.getWeatherDrawable(true));
                    setTextViewText(R.id.tv_third_time,
                            DateFormatTool.format(day.mPredictDate, "MM/dd"));
                }
            }
            // The weather timestamp is refreshed only on this complete-data path.
            updateWeatherTime(context, weather);
        } else {
            // With no cities saved, the weather area is hidden and the first-use placeholder is
            // shown in its place.
            if (repeater.getCityCount() == 0) {
                setViewVisibility(R.id.rl_weather_widget, View.GONE);
                setViewVisibility(R.id.il_first_back_5x1, View.VISIBLE);
            } else {
                updateDate(context);
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
                setViewVisibility(R.id.il_first_back_5x1, View.GONE);
                // With cities but no usable data, the city line explains why. A connected device
                // shows the location error when the current area is a located one, and the server
                // error otherwise. An offline device shows the network error.
                if (DeviceTool.isConnected()) {
                    AreaInfo info = MJAreaManager.getCurrentArea();
                    if (info != null && info.isLocation) {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name,
                                context.getString(R.string.location_error));
                    } else {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name,
                                context.getString(R.string.widget_server_error));
                    }
                } else {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                    setTextViewText(R.id.tv_city_name,
                            context.getString(R.string.widget_network_error));
                }
            }
        }
    }

    private void updateDate(Context context) {
    }
}
