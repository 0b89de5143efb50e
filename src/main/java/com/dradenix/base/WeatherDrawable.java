/*
 * Translates a weather code into a drawable. For codes that have both a day and a night image,
 * isDay picks between them. Several codes share one image, and any unlisted code gives the na
 * image.
 */
package com.dradenix.base;

import androidx.annotation.DrawableRes;

/**
 * 根据天气代码获取天气图标
 */
public class WeatherDrawable {

    /**
     * Set only by the constructor and never changed afterwards.
     */
    private int weatherCode;

    public WeatherDrawable(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    @DrawableRes
    public static int getWeatherIconResourceId(final int weatherCode, boolean isDay) {
        return new WeatherDrawable(weatherCode).getWeatherDrawable(isDay);
    }

    /**
     * Same code groups as WidgetWeatherDrawable: paired day/night codes follow isDay, unknown codes
     * get na.
     */
    @DrawableRes
    public int getWeatherDrawable(boolean isDay) {
        // In the pairs 0/30, 1/31, 3/33, 13/34 and 18/32, either code gives the day image when
        // isDay is true and the night image otherwise, so code 30 in daytime still returns w0. The
        // groups 20/36, 8/204, 10/11, 45/46 and 15/205 ignore isDay.
        switch (weatherCode) {
            case 0:
            case 30:
                return isDay ? R.drawable.w0 : R.drawable.w30;
            case 1:
            case 31:
                return isDay ? R.drawable.w1 : R.drawable.w31;
            case 2:
                return R.drawable.w2;
            case 20:
            case 36:
                return R.drawable.w20;
            case 18:
            case 32:
                return isDay ? R.drawable.w18 : R.drawable.w32;
            case 3:
            case 33:
                return isDay ? R.drawable.w3 : R.drawable.w33;
            case 4:
                return R.drawable.w4;
            case 5:
                return R.drawable.w5;
            case 6:
                return R.drawable.w6;
            case 7:
                return R.drawable.w7;
            case 8:
            case 204:
                return R.drawable.w8;
            case 9:
                return R.drawable.w9;
            case 10:
            case 11:
                return R.drawable.w10;
            case 45:
            case 46:
                return R.drawable.w45;
            case 29:
                return R.drawable.w29;
            case 13:
            case 34:
                return isDay ? R.drawable.w13 : R.drawable.w34;
            case 14:
                return R.drawable.w14;
            case 15:
            case 205:
                return R.drawable.w15;
            case 16:
                return R.drawable.w16;
            case 17:
                return R.drawable.w17;
            case 19:
                return R.drawable.w19;
            case 35:
                return R.drawable.w35;
            // Any code not listed, such as 12 or 21, falls here.
            default:
                return R.drawable.na;
        }
    }
}
