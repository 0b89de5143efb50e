/*
 * Builds the RemoteViews for a 5x1 white-styled weather widget on the widget5x1_view_white layout,
 * showing the current condition plus up to three forecast days after today. setHotspotAction links
 * each tappable area to a PendingIntent for HotSpotService; each intent's action is the package
 * name plus an EHotspotPosition suffix, and it carries a widgetsize extra of 51. updateView resets
 * the refresh indicator, then fills the current weather and forecast slots from the current area's
 * WeatherRepeater data. When checkData rejects that data, it shows the il_first_white_5x1 view or
 * a warning in the city name slot. Forecast slots are found relative to the index WeatherProvider
 * reports for today.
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

public class WhiteViewRemoteViews5X1 extends ViewRemoteViews {

    public WhiteViewRemoteViews5X1(Context context) {
        super(context, R.layout.widget5x1_view_white, CMojiWidget5x1.class);
    }

    /**
     * Clears rl_refersh before adding a fresh refersh_white_rotate_white view, so each update
     * leaves exactly one refresh child in the container.
     */
    private void refreshRotate(Context context) {
        removeAllViews(R.id.rl_refersh);
        RemoteViews rv_refersh = new RemoteViews(context.getPackageName(),
                R.layout.refersh_white_rotate_white);
        addView(R.id.rl_refersh, rv_refersh);
    }

    /**
     * Overridden with no body, so this style makes no change to the background layer.
     */
    @Override
    protected void updateBackgraoundLayer(Context context) {
    }

    @Override
    public void setHotspotAction(Context context) {
        // Each hotspot intent's action is this package name plus an EHotspotPosition suffix.
        String action = context.getPackageName();
        Intent intent1 = new Intent(context, HotSpotService.class);
        Intent intent2 = new Intent(context, HotSpotService.class);
        Intent intent3 = new Intent(context, HotSpotService.class);
        Intent intent4 = new Intent(context, HotSpotService.class);
        Intent intent5 = new Intent(context, HotSpotService.class);
        Intent intent6 = new Intent(context, HotSpotService.class);



        intent4.setAction(action + EHotspotPosition.OPEN_APP.mActionSuffix);
        intent4.putExtra("widgetsize", 51);

        // The three daily-detail intents share one action and differ only in their index extra: 2,
        // 3 and 4, for the first, second and third forecast slots.
        intent1.setAction(action + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intent1.putExtra("widgetsize", 51);
        intent1.putExtra("index", 2);
        intent2.setAction(action + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intent2.putExtra("widgetsize", 51);
        intent2.putExtra("index", 3);
        intent3.setAction(action + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intent3.putExtra("widgetsize", 51);
        intent3.putExtra("index", 4);

        intent5.setAction(action + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        intent5.putExtra("widgetsize", 51);

        intent6.setAction(action + EHotspotPosition.CHANGE_CITY.mActionSuffix);
        intent6.putExtra("widgetsize", 51);
        // 按钮与热区的单击事件


        PendingIntent openIntent = getSupportPendingIntent(context, 51, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
        // The weather icon, the temperature text and il_first_white_5x1 all open the app through
        // the same intent.
        setOnClickPendingIntent(R.id.iv_weather_icon, openIntent);
        setOnClickPendingIntent(R.id.tv_temp, openIntent);
        setOnClickPendingIntent(R.id.il_first_white_5x1, openIntent);

        PendingIntent cityIntent = getSupportPendingIntent(context, 51, intent6, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_city, cityIntent);
        // PendingIntent matching ignores extras, so these three intents get request codes 512, 513
        // and 514 rather than 51. If they shared one code, FLAG_UPDATE_CURRENT would make their
        // index extras overwrite each other, and every slot would send the last index set.
        PendingIntent dailyDetailFirstIntent = getSupportPendingIntent(context, 512, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_weather_first, dailyDetailFirstIntent);
        PendingIntent dailyDetailSecondIntent = getSupportPendingIntent(context, 513, intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_weather_second, dailyDetailSecondIntent);
        PendingIntent dailyDetailThirdIntent = getSupportPendingIntent(context, 514, intent3,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_weather_third, dailyDetailThirdIntent);


        PendingIntent updateIntent = getSupportPendingIntent(context, 51, intent5, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_update, updateIntent);
    }

    @Override
    public void updateView(Context context) {
        // A new WeatherRepeater per update provides the current area's weather and, in the
        // fallback branch, the city count.
        WeatherRepeater repeater = new WeatherRepeater();

        Weather weather = repeater.getCurrAreaWeather();
        // Runs before the data check so the refresh indicator is reset on every path, including
        // the early returns.
        refreshRotate(context);
        if (checkData(weather)) {
            // With valid data il_first_white_5x1 is hidden. A null detail or condition returns
            // early, leaving the current-weather fields and the forecast slots after that point
            // without an update from this call.
            setViewVisibility(R.id.il_first_white_5x1, View.GONE);
            Detail detail = weather.mDetail;
            if (detail == null) {
                return;
            }

            Condition condition = detail.mCondition;
            // The located-city icon is set first so that the offline branch below can replace it
            // with the warning icon.
            if (weather.isLocation()) {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_local_icon_black);
            } else {
                setViewVisibility(R.id.iv_city_icon, View.GONE);
            }
            if (DeviceTool.isConnected()) {
                // An empty or null city name leaves the city text as it was.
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
            // Icon code 44 skips the icon. Otherwise day or night art is chosen by whether the
            // current time lies between sunrise and sunset.
            if (condition.mIcon != 44) {
                boolean isDayTime = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet, System.currentTimeMillis());
                WeatherDrawable drawable = new WeatherDrawable(condition.mIcon);
                setImageViewResource(R.id.iv_weather_icon, drawable.getWeatherDrawable(isDayTime));
            }

            // A temperature of -100 leaves tv_temp alone. Any other value is shown as the
            // WeatherTemperature value with a degree sign, so a getValue() of 23 shows as 23°.
            if (condition.mTemperature != -100) {
                WeatherTemperature temperature = new WeatherTemperature(condition.mTemperature);
                setTextViewText(R.id.tv_temp, temperature.getValue() + "°");
            }

            // Slot n reads list entry todayIndex + n, so the slots show the three days after
            // today. Each slot is filled only when the list size exceeds its index. For example,
            // with todayIndex 0 and three entries, entries 1 and 2 fill the first two slots, and
            // the third is skipped because 3 > 3 is false.
            int todayIndex = WeatherProvider.getInstance().getTodayIndex(weather);
            List<ForecastDayList.ForecastDay> forecastDayList = weather.mDetail.mForecastDayList.mForecastDay;
            if (forecastDayList.size() > (todayIndex + 1)) {
                ForecastDayList.ForecastDay todayWeather = forecastDayList.get(todayIndex + 1);
                // A null entry leaves the slot unchanged. A filled slot shows low/high, such as
                // 18°/25° for values 18 and 25, the daytime icon (true is always passed here,
                // whatever the hour), and the predicted date formatted as MM/dd.
                if (todayWeather != null) {
                    WeatherTemperature temperatureMin = new WeatherTemperature(todayWeather.mTemperatureLow);
                    WeatherTemperature temperatureMax = new WeatherTemperature(todayWeather.mTemperatureHigh);
                    setTextViewText(R.id.tv_first_temp, temperatureMin.getValue() + "°"
                            + "/" + temperatureMax.getValue() + "°");
                    WeatherDrawable wd = new WeatherDrawable(todayWeather.mIconDay);
                    setImageViewResource(R.id.iv_first_icon, wd.getWeatherDrawable(true));
                    setTextViewText(R.id.tv_first_time, DateFormatTool.format((todayWeather.mPredictDate), "MM/dd"));
                }
            }
            // The second slot uses the same rules at todayIndex + 2.
            if (forecastDayList.size() > (todayIndex + 2)) {
                ForecastDayList.ForecastDay todayWeather = forecastDayList.get(todayIndex + 2);
                if (todayWeather != null) {
                    WeatherTemperature temperatureMin = new WeatherTemperature(todayWeather.mTemperatureLow);
                    WeatherTemperature temperatureMax = new WeatherTemperature(todayWeather.mTemperatureHigh);
                    setTextViewText(R.id.tv_second_temp, temperatureMin.getValue() + "°"
                            + "/" + temperatureMax.getValue() + "°");
                    WeatherDrawable wd = new WeatherDrawable(todayWeather.mIconDay);
                    setImageViewResource(R.id.iv_second_icon, wd.getWeatherDrawable(true));
                    setTextViewText(R.id.tv_second_time, DateFormatTool.format((todayWeather.mPredictDate), "MM/dd"));
                }

            }
            // The third slot uses the same rules at todayIndex + 3.
            if (forecastDayList.size() > (todayIndex + 3)) {
                ForecastDayList.ForecastDay todayWeather = forecastDayList.get(todayIndex + 3);

                if (todayWeather != null) {
                    WeatherTemperature temperatureMin = new WeatherTemperature(todayWeather.mTemperatureLow);
                    WeatherTemperature temperatureMax = new WeatherTemperature(todayWeather.mTemperatureHigh);
                    setTextViewText(R.id.tv_third_temp, temperatureMin.getValue() + "°"
                            + "/" + temperatureMax.getValue() + "°");
                    WeatherDrawable wd = new WeatherDrawable(todayWeather.mIconDay);
                    setImageViewResource(R.id.iv_third_icon, wd.getWeatherDrawable(true));
                    setTextViewText(R.id.tv_third_time, DateFormatTool.format((todayWeather.mPredictDate), "MM/dd"));
                }
            }
        } else {
            // With no cities only il_first_white_5x1 is shown. With cities, the weather layout
            // stays visible and the city slot shows the warning icon with a location, server or
            // network error string, chosen by connectivity and by whether the current area is a
            // location area.
            if (repeater.getCityCount() == 0) {
                setViewVisibility(R.id.il_first_white_5x1, View.VISIBLE);
            } else {
                updateDate(context);
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
                setViewVisibility(R.id.il_first_white_5x1, View.GONE);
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

    private void updateDate(final Context context) {
    }

    @Override
    public String getName() {
        // A fixed string that identifies this view class.
        return "WhiteViewRemoteViews5X1";
    }
}
