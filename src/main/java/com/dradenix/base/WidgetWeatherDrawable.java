/*
 * Maps a numeric weather code and a day or night flag to a widget icon drawable resource id. The
 * static helper builds a throwaway instance around the code and asks it for the drawable, so both
 * paths give the same result, and codes without a case map to R.drawable.na.
 */
package com.dradenix.base;

import androidx.annotation.DrawableRes;

/**
 * 根据天气代码获取小部件天气图标
 */
public class WidgetWeatherDrawable {
    private int weatherCode;

    public WidgetWeatherDrawable(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    @DrawableRes
    public static int getWeatherIconResourceId(final int weatherCode, boolean isDay) {
        final WidgetWeatherDrawable weatherDrawable = new WidgetWeatherDrawable(weatherCode);
        return weatherDrawable.getWeatherDrawable(isDay);
    }


    @DrawableRes
    public int getWeatherDrawable(boolean isDay) {
        @DrawableRes
        int id;
        // Paired codes such as 0 and 30 pick their icon from isDay alone, so code 30 with isDay
        // true still yields wid_0 and code 0 at night yields wid_30; the same holds for 1/31,
        // 18/32, 3/33 and 13/34.
        switch (weatherCode) {
            case 0:
            case 30:
                id = isDay ? R.drawable.wid_0 : R.drawable.wid_30;
                break;
            case 1:
            case 31:
                id = isDay ? R.drawable.wid_1 : R.drawable.wid_31;
                break;
            case 2:
                id = R.drawable.wid_2;
                break;
            // Codes grouped without an isDay test, like 20 and 36 or 8 and 204, share one icon at
            // any time of day.
            case 20:
            case 36:
                id = R.drawable.wid_20;
                break;
            case 18:
            case 32:
                id = isDay ? R.drawable.wid_18 : R.drawable.wid_32;
                break;
            case 3:
            case 33:
                id = isDay ? R.drawable.wid_3 : R.drawable.wid_33;
                break;
            case 4:
                id = R.drawable.wid_4;
                break;
            case 5:
                id = R.drawable.wid_5;
                break;
            case 6:
                id = R.drawable.wid_6;
                break;
            case 7:
                id = R.drawable.wid_7;
                break;
            case 8:
            case 204:
                id = R.drawable.wid_8;
                break;
            case 9:
                id = R.drawable.wid_9;
                break;
            case 10:
            case 11:
                id = R.drawable.wid_10;
                break;
            case 45:
            case 46:
                id = R.drawable.wid_45;
                break;
            case 29:
                id = R.drawable.wid_29;
                break;
            case 13:
            case 34:
                id = isDay ? R.drawable.wid_13 : R.drawable.wid_34;
                break;
            case 14:
                id = R.drawable.wid_14;
                break;
            case 15:
            case 205:
                id = R.drawable.wid_15;
                break;
            case 16:
                id = R.drawable.wid_16;
                break;
            case 17:
                id = R.drawable.wid_17;
                break;
            case 19:
                id = R.drawable.wid_19;
                break;
            case 35:
                id = R.drawable.wid_35;
                break;
            // Any other code, negatives included, falls back to the na drawable instead of
            // failing.
            default:
                id = R.drawable.na;
                break;
        }
        return id;
    }
}
