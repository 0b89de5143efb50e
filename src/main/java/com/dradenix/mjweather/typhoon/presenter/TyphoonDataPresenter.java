/*
 * Formats raw typhoon fields for display. It appends localized unit strings to wind and pressure
 * numbers, maps intensity codes (TD, TS, STS, TY, STY, SuperTY) to a localized level name and a
 * fixed color, and renders epoch milliseconds as day-and-hour text. String lookups use the Context
 * given to the constructor, while the time format takes its locale from the application context.
 * An empty or unrecognized code falls back to the first level's name and color.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.dradenix.mjweather.typhoon.R;
import com.dradenix.tool.AppDelegate;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TyphoonDataPresenter {
    private Context context;
    public TyphoonDataPresenter(Context context) {
        this.context = context;

    }

    /**
     * Takes the same input as getCenterWindDes but appends typhoon_speed_unit rather than
     * typhoon_wind_unit; a null argument becomes the text "null" through string concatenation.
     */
    public String gettWindSpeed(String appar_centr_wind_speed){
        return appar_centr_wind_speed + context.getString(R.string.typhoon_speed_unit);
    }

    public String getCenterPressureDes(String appar_centr_pressure){
        return appar_centr_pressure + context.getString(R.string.typhoon_pressure_unit);
    }

    public String getCenterWindDes(String appar_centr_wind_speed) {
        return appar_centr_wind_speed + context.getString(R.string.typhoon_wind_unit);
    }
    /**
     * Matching is exact and case-sensitive, so "ty" falls to the default; null, empty, "TD" and
     * any unknown code all yield typhoon_level_1 and cannot be told apart in the result.
     */
    public String getTyphoonName(String strong_name){
        if (TextUtils.isEmpty(strong_name)) {
            return context.getString(R.string.typhoon_level_1);
        } else {
            switch (strong_name) {
                case "TD":
                    return context.getString(R.string.typhoon_level_1);
                case "TS":
                    return context.getString(R.string.typhoon_level_2);
                case "STS":
                    return context.getString(R.string.typhoon_level_3);
                case "TY":
                    return context.getString(R.string.typhoon_level_4);
                case "STY":
                    return context.getString(R.string.typhoon_level_5);
                case "SuperTY":
                    return context.getString(R.string.typhoon_level_6);
                default:
                    return context.getString(R.string.typhoon_level_1);
            }
        }
    }
    /**
     * Uses the same code set and the same fallback as getTyphoonName, so each level's name and
     * color stay paired; a new level has to be added to both switches.
     */
    public  int getTyphoonColor(String str){
        if (TextUtils.isEmpty(str)) {
            return Color.parseColor("#60CB95");
        } else {
            switch (str) {
                case "TD":
                    return Color.parseColor("#60CB95");
                case "TS":
                    return Color.parseColor("#2E8DF0");
                case "STS":
                    return Color.parseColor("#F1B948");
                case "TY":
                    return Color.parseColor("#F28B62");
                case "STY":
                    return Color.parseColor("#F25D7C");
                case "SuperTY":
                    return Color.parseColor("#A65EDC");
                default:
                    return Color.parseColor("#60CB95");
            }
        }
    }
    /**
     * A new formatter is built on each call, using the device's default time zone and the pattern
     * day followed by 24-hour hour; for example 0 ms in a UTC+8 zone gives "1日8时".
     */
    public String getTyphoonTime(long time){
        return new SimpleDateFormat("d日H时", AppDelegate.getAppContext
                ().getResources().getConfiguration().locale).format(new Date(time));
    }
}
