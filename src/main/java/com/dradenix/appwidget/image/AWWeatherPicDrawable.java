/*
 * Resolves a weather icon from the app's built-in drawables rather than from skin files, then
 * loads it as a bitmap through Picasso. Every icon family (ICON, ICON1, ICON2) shares one mapping,
 * so only the slot and day/night matter. The current-condition types use the provider icon with
 * day or night judged from sunrise and sunset. The forecast types read the mIconDay or mIconNight
 * of the entry chosen by getForecastDay and convert it with WeatherDrawable.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class AWWeatherPicDrawable {
    /**
     * Only its mDrawType is read, to choose the condition and forecast slot.
     */
    private SkinInfo.DrawPicture drawPicture;
    /**
     * Shifts every forecast slot, just as in the skin-file variant, but here slots are 0-based.
     */
    private final int dayOffset;

    AWWeatherPicDrawable(SkinInfo.DrawPicture drawPicture, int dayOffset) {
        this.drawPicture = drawPicture;
        this.dayOffset = dayOffset;
    }

    /**
     * Reads entry dayOffset + index, where index is 0-based. An out-of-range result falls back to
     * the first entry instead of a placeholder, so the list must not be empty. Example: with
     * dayOffset 1, a list of 5 and index 4, position 5 is out of range and entry 0 is returned.
     */
    private ForecastDayList.ForecastDay getForecastDay(Weather weather, int index) {
        List<ForecastDayList.ForecastDay> mForecastDay = weather.mDetail.mForecastDayList.mForecastDay;
        index = dayOffset + index;
        if (index >= mForecastDay.size() || index < 0) {
            return mForecastDay.get(0);
        }
        return mForecastDay.get(index);
    }

    protected Bitmap getBitmap(Context context, Weather weather) throws IOException {
        // Draw types not handled below leave this at 0, and that 0 is what gets passed to Picasso.
        int resId = 0;
        switch (drawPicture.mDrawType) {
            case ICON1_CURRENT:
            case ICON1_FORECAST_00_12:
            case ICON1_FORECAST_12_24:
            case ICON_CURRENT:
            case ICON_FORECAST_00_12:
            case ICON_FORECAST_12_24:
            case ICON2_CURRENT:
            case ICON2_FORECAST_00_12:
            case ICON2_FORECAST_12_24: {
                Condition current = weather.mDetail.mCondition;
                // Day or night comes from the current time against the condition's sunrise and
                // sunset, and it picks the day or night drawable variant.
                boolean isDay = DateFormatTool.isTimeBetween(current.mSunRise, current.mSunSet, System.currentTimeMillis());
                resId = new WeatherDrawable(weather.mDetail.mCondition.mIcon).getWeatherDrawable(isDay);
            }
            break;
            case ICON1_FORECAST_DAY_1:
            case ICON_FORECAST_DAY_1:
            case ICON2_FORECAST_DAY_1: {
                // DAY_n types read entry n-1 (plus dayOffset) and always ask for the day variant
                // of mIconDay.
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 0);
                resId = new WeatherDrawable(forecastDay.mIconDay).getWeatherDrawable(true);
            }
            break;
            case ICON1_FORECAST_DAY_2:
            case ICON_FORECAST_DAY_2:
            case ICON2_FORECAST_DAY_2: {
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 1);
                resId = new WeatherDrawable(forecastDay.mIconDay).getWeatherDrawable(true);
            }
            break;
            case ICON1_FORECAST_DAY_3:
            case ICON_FORECAST_DAY_3:
            case ICON2_FORECAST_DAY_3: {
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 2);
                resId = new WeatherDrawable(forecastDay.mIconDay).getWeatherDrawable(true);
            }
            break;
            case ICON1_FORECAST_DAY_4:
            case ICON_FORECAST_DAY_4:
            case ICON2_FORECAST_DAY_4: {
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 3);
                resId = new WeatherDrawable(forecastDay.mIconDay).getWeatherDrawable(true);
            }
            break;
            case ICON1_FORECAST_DAY_5:
            case ICON_FORECAST_DAY_5:
            case ICON2_FORECAST_DAY_5: {
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 4);
                resId = new WeatherDrawable(forecastDay.mIconDay).getWeatherDrawable(true);
            }
            break;
            case ICON1_FORECAST_NIGHT_1:
            case ICON_FORECAST_NIGHT_1:
            case ICON2_FORECAST_NIGHT_1: {
                // NIGHT_n types read the same entries as DAY_n but use mIconNight with the night
                // variant.
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 0);
                resId = new WeatherDrawable(forecastDay.mIconNight).getWeatherDrawable(false);
            }
            break;
            case ICON1_FORECAST_NIGHT_2:
            case ICON_FORECAST_NIGHT_2:
            case ICON2_FORECAST_NIGHT_2: {
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 1);
                resId = new WeatherDrawable(forecastDay.mIconNight).getWeatherDrawable(false);
            }
            break;
            case ICON1_FORECAST_NIGHT_3:
            case ICON_FORECAST_NIGHT_3:
            case ICON2_FORECAST_NIGHT_3: {
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 2);
                resId = new WeatherDrawable(forecastDay.mIconNight).getWeatherDrawable(false);
            }
            break;
            case ICON1_FORECAST_NIGHT_4:
            case ICON_FORECAST_NIGHT_4:
            case ICON2_FORECAST_NIGHT_4: {
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 3);
                resId = new WeatherDrawable(forecastDay.mIconNight).getWeatherDrawable(false);
            }
            break;
            case ICON1_FORECAST_NIGHT_5:
            case ICON_FORECAST_NIGHT_5:
            case ICON2_FORECAST_NIGHT_5: {
                ForecastDayList.ForecastDay forecastDay = getForecastDay(weather, 4);
                resId = new WeatherDrawable(forecastDay.mIconNight).getWeatherDrawable(false);
            }
            break;
        }
        // Synchronous load of the chosen resource; any IOException goes back to the caller.
        return Picasso.get().load(resId).get();
    }
}
