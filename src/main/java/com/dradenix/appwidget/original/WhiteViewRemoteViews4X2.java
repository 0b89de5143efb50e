/*
 * Builds the RemoteViews for a 4x2 white-styled weather widget on the widget4x2_view_white layout.
 * setHotspotAction links each tappable view to a PendingIntent aimed at HotSpotService. Each
 * intent's action is the package name plus an EHotspotPosition suffix, and it carries a widgetsize
 * extra of 42, so the service can tell which area was tapped and from which widget size.
 * updateView first resets the refresh indicator. It then shows the current area's city, condition,
 * icon, temperature, short description and time, or, when checkData rejects the data, the
 * il_first_white_4x2 view or a warning in the city name slot.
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
import com.dradenix.mjweather.CMojiWidget4x2;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

public class WhiteViewRemoteViews4X2 extends ViewRemoteViews {

    public WhiteViewRemoteViews4X2(Context context) {
        super(context, R.layout.widget4x2_view_white, CMojiWidget4x2.class);
    }

    /**
     * Clears rl_refersh before inflating refersh_white_rotate_white into it, so repeated updates
     * leave one refresh child instead of stacking a new one each time.
     */
    private void refreshRotate(Context context) {
        removeAllViews(R.id.rl_refersh);
        RemoteViews rv_refresh = new RemoteViews(context.getPackageName(),
                R.layout.refersh_white_rotate_white);
        addView(R.id.rl_refersh, rv_refresh);
    }

    /**
     * Overridden with no body, so this style makes no change to the background layer.
     */
    @Override
    protected void updateBackgraoundLayer(Context context) {
    }

    @Override
    public void setHotspotAction(Context context) {
        // The package name is the shared action prefix; appending a different EHotspotPosition
        // suffix gives each hotspot intent its own action.
        String action = context.getPackageName();
        Intent intent1 = new Intent(context, HotSpotService.class);
        Intent intent2 = new Intent(context, HotSpotService.class);
        Intent intent3 = new Intent(context, HotSpotService.class);
        Intent intent4 = new Intent(context, HotSpotService.class);
        Intent intent5 = new Intent(context, HotSpotService.class);
        Intent intent6 = new Intent(context, HotSpotService.class);

        intent2.setAction(action + EHotspotPosition.OPEN_APP.mActionSuffix);
        intent2.putExtra("widgetsize", 42);

        intent3.setAction(action + EHotspotPosition.SHORT_FORECAST.mActionSuffix);
        intent3.putExtra("widgetsize", 42);

        intent4.setAction(action + EHotspotPosition.VOICE_ALARM.mActionSuffix);
        intent4.putExtra("widgetsize", 42);

        // Both the week and month labels use this intent, which sends an index extra of 1 along
        // with the widget size.
        intent1.setAction(action + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intent1.putExtra("widgetsize", 42);
        intent1.putExtra("index", 1);

        intent5.setAction(action + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        intent5.putExtra("widgetsize", 42);

        intent6.setAction(action + EHotspotPosition.CHANGE_CITY.mActionSuffix);
        intent6.putExtra("widgetsize", 42);
        // 按钮与热区的单击事件
        PendingIntent openIntent = getSupportPendingIntent(context, 42, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        // Every PendingIntent here uses request code 42. They stay distinct because Android tells
        // PendingIntents apart by action and component, and the action differs per hotspot. The
        // weather icon, the rl_weather area and il_first_white_4x2 all share the open-app intent.
        setOnClickPendingIntent(R.id.iv_weather_icon, openIntent);

        setOnClickPendingIntent(R.id.rl_weather, openIntent);

        setOnClickPendingIntent(R.id.il_first_white_4x2, openIntent);

        PendingIntent voiceIntent = getSupportPendingIntent(context, 42, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tc_widget_time, voiceIntent);

        PendingIntent briedIntent = getSupportPendingIntent(context, 42, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_short_weather, briedIntent);

        PendingIntent dailyDetailIntent = getSupportPendingIntent(context, 42, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_week, dailyDetailIntent);
        setOnClickPendingIntent(R.id.tv_month, dailyDetailIntent);

        PendingIntent updateIntent = getSupportPendingIntent(context, 42, intent5, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_update, updateIntent);

        PendingIntent cityIntent = getSupportPendingIntent(context, 42, intent6, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_city, cityIntent);
    }

    @Override
    public void updateView(Context context) {
        // A fresh WeatherRepeater per update supplies both the current area's weather and, in the
        // fallback branch, the city count.
        WeatherRepeater repeater = new WeatherRepeater();

        Weather weather = repeater.getCurrAreaWeather();
        // Runs before the data check so the refresh indicator is reset on every path, including
        // the early returns below.
        refreshRotate(context);
        if (checkData(weather)) {
            // With valid data the il_first_white_4x2 view is hidden. A null detail or condition
            // returns early, and the fields after that point get no update from this call.
            setViewVisibility(R.id.il_first_white_4x2, View.GONE);
            Detail detail = weather.mDetail;
            if (detail == null) {
                return;
            }
            Condition condition = detail.mCondition;
            // A located city gets the local icon. The offline branch below can replace it with the
            // warning icon, so that check must stay after this one.
            if (weather.isLocation()) {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_local_icon_black);
            } else {
                setViewVisibility(R.id.iv_city_icon, View.GONE);
            }
            if (DeviceTool.isConnected()) {
                // An empty or null city name leaves the city text unchanged.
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

            if (!TextUtils.isEmpty(condition.mCondition)) {
                setTextViewText(R.id.tv_weather_des, condition.mCondition);
            }

            // Icon code 44 skips the icon update. Otherwise WeatherDrawable picks day or night art
            // by whether the current time falls between sunrise and sunset.
            if (condition.mIcon != 44) {
                boolean isDayTime = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet, System.currentTimeMillis());
                WeatherDrawable drawable = new WeatherDrawable(condition.mIcon);
                setImageViewResource(R.id.iv_weather_icon, drawable.getWeatherDrawable(isDayTime));
            }

            // A temperature of -100 leaves tv_temp untouched. Any other value is shown as the
            // WeatherTemperature value plus a degree sign, so a getValue() of 23 shows as 23°.
            if (condition.mTemperature != -100) {
                WeatherTemperature temperature = new WeatherTemperature(condition.mTemperature);
                setTextViewText(R.id.tv_temp, temperature.getValue() + "°");
            }

            updateShortDesp(context, weather);
            updateWeatherTime(context, weather);
        } else {
            // With no cities only il_first_white_4x2 is shown. With cities, the weather layout
            // stays visible and the city slot shows the warning icon with a location, server or
            // network error string, chosen by connectivity and by whether the current area is a
            // location area.
            if (repeater.getCityCount() == 0) {
                setViewVisibility(R.id.il_first_white_4x2, View.VISIBLE);
            } else {
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
                setViewVisibility(R.id.il_first_white_4x2, View.GONE);
                if (DeviceTool.isConnected()) {
                    AreaInfo currentAreaInfo = MJAreaManager.getCurrentArea();

                    if (currentAreaInfo != null && currentAreaInfo.isLocation) {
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
        }
    }

    @Override
    public String getName() {
        // A fixed string that identifies this view class.
        return "WhiteViewRemoteViews4X2";
    }
}
