/*
 * Builds and rewrites URLs for index items from the current area, its weather, device details and
 * the user's unit settings. formatIndexUrl swaps a "$n" prefix for a domain taken from the weather
 * data. wapUrlLocal adds a city query, fills placeholders through UrlBuilder and appends language
 * and unit parameters.
 */
package com.dradenix.index.jump;

import android.os.Build;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

public class IndexJumpHelper {
    /**
     * Each placeholder is swapped through UrlBuilder.replace, so only its first occurrence
     * changes, and an absent one is logged and skipped. With no current area or no weather, the
     * string comes back with every placeholder left in.
     */
    static String fillUrlPlaceholders(String str) {
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
        if (currentArea == null || weather == null) {
            return str;
        }
        UrlBuilder urlBuilder = new UrlBuilder(str);
        urlBuilder.replace("{cond}", String.valueOf(weather.mDetail.mCondition.mTemperature)).replace("{aqi}", String.valueOf(weather.mDetail.mAqi)).replace("{timestamp}", String.valueOf(System.currentTimeMillis())).replace("{cityId}", String.valueOf(currentArea.cityId)).replace("{platform}", "Android").replace("{net}", DeviceTool.getNetworkType()).replace("{width}", String.valueOf(DeviceTool.getScreenWidth())).replace("{height}", String.valueOf(DeviceTool.getScreenHeight())).replace("{device}", Build.MODEL).replace("{isloc}", locationFlag(weather));
        // {identify} is filled with the IMEI only when the process preference allows it; otherwise
        // the placeholder stays in the URL.
        if (new ProcessPrefer().enableHttpImei()) {
            urlBuilder.replace("{identify}", DeviceTool.getIMEI());
        }
        int todayIndex = WeatherProvider.getInstance().getTodayIndex(weather);
        // Forecast highs and lows come from today's entry, and are used only when the forecast
        // list exists and todayIndex falls inside it.
        if (weather.mDetail != null && weather.mDetail.mForecastDayList != null && weather.mDetail.mForecastDayList.mForecastDay != null && !weather.mDetail.mForecastDayList.mForecastDay.isEmpty() && todayIndex < weather.mDetail.mForecastDayList.mForecastDay.size()) {
            urlBuilder.replace("{forecastHigh}", String.valueOf(weather.mDetail.mForecastDayList.mForecastDay.get(todayIndex).mTemperatureHigh)).replace("{forecastLow}", String.valueOf(weather.mDetail.mForecastDayList.mForecastDay.get(todayIndex).mTemperatureLow));
        }
        return urlBuilder.build();
    }

    static String locationFlag(Weather weather) {
        return weather.isLocation() ? "1" : "0";
    }

    @NonNull
    public static String formatIndexUrl(Weather weather, String str) {
        // A leading "$" names a domain by index: "$2/news?id=5" becomes entry 2 of weather.mDomain
        // followed by "/news?id=5". If parsing or lookup throws, for example when there is no "/"
        // or the number is not an integer, the error is logged and the string is returned
        // unchanged.
        if (str.startsWith("$")) {
            try {
                int parseInt = Integer.parseInt(str.substring(1, str.indexOf("/")));
                str = weather.mDomain.get(parseInt) + str.substring(str.indexOf("/"));
            } catch (Exception e) {
                MJLogger.e("IndexJumpHelper", e);
            }
        }
        return str;
    }

    /**
     * Adds "cityId={cityId}" after "?" or "&" as the URL needs, so "a/b" becomes
     * "a/b?cityId={cityId}" and "a/b?x=1" becomes "a/b?x=1&cityId={cityId}". Placeholders are then
     * filled, and lang, tu, wu and au are appended from the current settings; with no area or
     * weather, the literal {cityId} stays.
     */
    public static String wapUrlLocal(String str) {
        if (str.contains("?")) {
            str = str + "&";
        } else {
            str = str + "?";
        }
        return fillUrlPlaceholders(str + "cityId={cityId}") + "&lang=" + SettingCenter.getInstance().getCurrentLanguage().name() + "&tu=" + UNIT_TEMP.getSymbolByCurrentUnitTemp() + "&wu=" + SettingCenter.getInstance().getCurrentUnitSpeed().getHttpTag() + "&au=" + UNIT_PRESSURE.getSymbolByCurrentUnitPressure();
    }
}
