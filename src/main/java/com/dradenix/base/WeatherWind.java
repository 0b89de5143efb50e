/*
 * Formats a wind speed held in metres per second as display text in the unit chosen in process
 * preferences, falling back to the Beaufort scale. The constructor fixes the unit once by reading
 * the stored preference, so a later change of setting only affects instances built afterwards.
 * getValueWithUnit then converts the speed for that unit and appends the unit's symbol string
 * resource, and the Hong Kong scale also reads a string array of level names.
 */
package com.dradenix.base;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;

/**
 * 显示风力及其单位
 * 默认使用蒲福风级
 */

public class WeatherWind {
    /**
     * Each constant carries the string resource id of its display symbol and a short tag; the
     * constructor matches the stored preference against the constant names, not the tags.
     */
    public enum WIND_UNIT {
        /**
         * 蒲福风级
         */
        BEAUFORT_SCALE(R.string.units_speed_beau_symbol, "beau"),
        /**
         * 公里/小时
         */
        KILOMETERS_PER_HOUR(R.string.units_speed_km_symbol, "kmh"),
        /**
         * 英里/小时
         */
        MILES_PER_HOUR(R.string.units_speed_mile_symbol, "mph"),
        /**
         * 米 / 秒
         */
        METERS_PER_SECOND(R.string.units_speed_meter_symbol, "ms"),
        /**
         * 海里/小时
         */
        KNOT(R.string.units_speed_kt_symbol, "knot"),
        /**
         * 香港风级
         */
        HK(R.string.units_speed_hk_symbol, "hk");

        private int mUnitSymbolId;
        private String mHttpTag;

        WIND_UNIT(int unitSymbol, String httpTag) {
            mUnitSymbolId = unitSymbol;
            mHttpTag = httpTag;
        }
    }

    /**
     * 风力 速度 (单位是 米/秒)
     */
    private double windSpeed;

    private WIND_UNIT windUnit;

    /**
     * 单位取自设置，未设置时使用蒲福风级
     */
    public WeatherWind(double windSpeed) {
        this.windSpeed = windSpeed;
        // With an empty default, an absent preference skips valueOf; a stored text that is not an
        // enum constant name makes valueOf throw IllegalArgumentException.
        String windUnitTemp = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.WIND_UNIT, "");
        if (!TextUtils.isEmpty(windUnitTemp)) {
            windUnit = WIND_UNIT.valueOf(windUnitTemp);
        }
        if (windUnit == null) {
            windUnit = WIND_UNIT.BEAUFORT_SCALE;
        }
    }

    public String getValueWithUnit(Context context) {
        String result = "";
        int degree = 0;
        String unitSymbol = context.getString(windUnit.mUnitSymbolId);
        switch (windUnit) {
            case BEAUFORT_SCALE:
                // Degree is taken from the first band whose lower bound the speed reaches, e.g.
                // 9.0 m/s passes 8 but not 10.8 and gives degree 5; bands continue past 12 up to
                // 17, and speeds below 0.3, negatives included, give 0.
                if (windSpeed < 0.3f) {
                    degree = 0;
                } else if (windSpeed >= 0.3f && windSpeed < 1.6f) {
                    degree = 1;
                } else if (windSpeed >= 1.6f && windSpeed < 3.4f) {
                    degree = 2;
                } else if (windSpeed >= 3.4f && windSpeed < 5.5) {
                    degree = 3;
                } else if (windSpeed >= 5.5 && windSpeed < 8) {
                    degree = 4;
                } else if (windSpeed >= 8 && windSpeed < 10.8f) {
                    degree = 5;
                } else if (windSpeed >= 10.8f && windSpeed < 13.9f) {
                    degree = 6;
                } else if (windSpeed >= 13.9f && windSpeed < 17.2f) {
                    degree = 7;
                } else if (windSpeed >= 17.2f && windSpeed < 20.8f) {
                    degree = 8;
                } else if (windSpeed >= 20.8f && windSpeed < 24.5) {
                    degree = 9;
                } else if (windSpeed >= 24.5 && windSpeed < 28.5) {
                    degree = 10;
                } else if (windSpeed >= 28.5 && windSpeed < 32.7f) {
                    degree = 11;
                } else if (windSpeed >= 32.7f && windSpeed < 37.0) {
                    degree = 12;
                } else if (windSpeed >= 37.0 && windSpeed < 41.5) {
                    degree = 13;
                } else if (windSpeed >= 41.5 && windSpeed < 46.2f) {
                    degree = 14;
                } else if (windSpeed >= 46.2f && windSpeed < 51.0) {
                    degree = 15;
                } else if (windSpeed >= 51.0 && windSpeed < 56.1f) {
                    degree = 16;
                } else if (windSpeed >= 56.1f) {
                    degree = 17;
                }
                result = degree + unitSymbol;
                break;
            case KILOMETERS_PER_HOUR:
                // Converts to km/h and keeps one decimal by rounding tenths: 2.5 m/s becomes 9.0
                // km/h, rounded to 90 tenths, then shown as 9.0.
                result = (float) Math.round((windSpeed * 3.6f) * 10.0) / 10 + unitSymbol;
                break;
            case MILES_PER_HOUR:
                // Metres per hour divided by metres per mile, rounded to tenths: 10 m/s gives
                // 22.369, so 224 tenths and 22.4.
                float windspeedTemp = Math.round(windSpeed * 3600 / 1609.344f * 10.0) / 10.0f;
                result = windspeedTemp + unitSymbol;
                break;
            case METERS_PER_SECOND:
                result = (Math.round(windSpeed * 10.0) / 10.0f) + unitSymbol;
                break;
            case KNOT:
                // Same tenths rounding over 1852 metres per nautical mile: 10 m/s gives 19.438,
                // shown as 19.4.
                result = (Math.round(windSpeed * 3600 / 1852.0f * 10.0f) / 10.0f) + unitSymbol;
                break;
            case HK:
                // Bands are checked on km/h rounded to a whole number, e.g. 10 m/s gives 36, which
                // falls in 31 to 40 and picks hkLevels[3]; the resource array needs at least eight
                // entries, since speeds of 118 and above index 7.
                long curSpeed = Math.round(windSpeed * 3.6f);
                String[] hkLevels = context.getResources().getStringArray(R.array.wind_units_hk);
                String resultDegree = hkLevels[0];
                if (curSpeed < 2) {
                    resultDegree = hkLevels[0];
                } else if (curSpeed >= 2 && curSpeed < 13) {
                    resultDegree = hkLevels[1];
                } else if (curSpeed >= 13 && curSpeed < 31) {
                    resultDegree = hkLevels[2];
                } else if (curSpeed >= 31 && curSpeed < 41) {
                    resultDegree = hkLevels[3];
                } else if (curSpeed >= 41 && curSpeed < 63) {
                    resultDegree = hkLevels[4];
                } else if (curSpeed >= 63 && curSpeed < 88) {
                    resultDegree = hkLevels[5];
                } else if (curSpeed >= 88 && curSpeed < 118) {
                    resultDegree = hkLevels[6];
                } else if (curSpeed >= 118) {
                    resultDegree = hkLevels[7];
                }
                result = resultDegree + unitSymbol;
                break;
            default:
                result = windSpeed + unitSymbol;
                break;
        }
        return result;
    }

}
