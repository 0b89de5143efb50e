/*
 * Private preference file named "short_forcast", built on BasePreferences. KeyConstant lists its
 * keys, and WeatherCorrectModel reads and writes the correction time, the old and new weather ids,
 * the temperature and the correction id under them.
 */
package com.dradenix.mjweathercorrect.model;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class WeatherCorrectPreferences extends BasePreferences {

    public WeatherCorrectPreferences(Context context) {
        super(context);
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return "short_forcast";
    }

    public enum KeyConstant implements IPreferKey {
        WEATHER_LAST_CORRECT_TIME,
        WEATHER_LAST_CORRECT_DISTANCE,
        WEATHER_LAST_CORRECT_POSITION,
        /**
         * 上一次自动反馈的原始天气ID
         */
        WEATHER_NEW_CORRECT_OLD_WID,
        /**
         * 上一次自动反馈的修正天气ID
         */
        WEATHER_NEW_CORRECT_NEW_WID,
        WEATHER_NEW_CORRECT_TEMP, // 上一次自动反馈时的温度数据
        WEATHER_LAST_CORRECT_LATLON,
        PRESSURE,
        CORRECT_ID,
    }
}
