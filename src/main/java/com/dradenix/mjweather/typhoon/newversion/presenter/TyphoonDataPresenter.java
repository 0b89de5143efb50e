/*
 * Turns raw typhoon values into display text and colours. It adds units to wind speed and
 * pressure, maps a category code to a localized level name and a marker colour, formats a
 * timestamp as a month-day-hour label and buckets a speed into a wind-force grade. No method
 * depends on another, and the only shared state is the held Context, which supplies string
 * resources.
 */
package com.dradenix.mjweather.typhoon.newversion.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.dradenix.mjweather.typhoon.R;
import com.dradenix.tool.AppDelegate;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TyphoonDataPresenter {
    /**
     * Used for the getString lookups. getTyphoonTime reads the locale from the application context
     * instead.
     */
    private Context context;

    public TyphoonDataPresenter(Context context) {
        this.context = context;
    }

    /**
     * 获取台风中心风力描述
     */
    public String getCenterWindDes(double windSpeed) {
        // DecimalFormat("0") rounds to a whole number half-even, so 12.5 gives "12", 13.5 gives
        // "14" and 12.6 gives "13", and then the wind unit resource is appended.
        return new DecimalFormat("0").format(windSpeed) + context.getString(R.string.typhoon_wind_unit);
    }


    /**
     * 获取台风中心压强描述
     */
    public String getCenterPressureDes(int centerPressure) {
        // Concatenates the int with the hectopascal unit, so 985 becomes "985百帕".
        return centerPressure + "百帕";
    }


    public String getTyphoonName(String type) {
        String typhoonName;
        // A null or empty type returns the same level-1 name as "TD".
        if (TextUtils.isEmpty(type)) {
            return context.getString(R.string.typhoon_level_1);
        }
        // Matching is case-sensitive, so any unlisted code, including "ty" in lower case, falls
        // through to the level-1 default.
        switch (type) {
            case "TD":
                typhoonName = context.getString(R.string.typhoon_level_1);
                break;
            case "TS":
                typhoonName = context.getString(R.string.typhoon_level_2);
                break;
            case "STS":
                typhoonName = context.getString(R.string.typhoon_level_3);
                break;
            case "TY":
                typhoonName = context.getString(R.string.typhoon_level_4);
                break;
            case "STY":
                typhoonName = context.getString(R.string.typhoon_level_5);
                break;
            case "SuperTY":
                typhoonName = context.getString(R.string.typhoon_level_6);
                break;
            default:
                typhoonName = context.getString(R.string.typhoon_level_1);
        }
        return typhoonName;
    }

    public String getTyphoonTime(long time) {
        // Builds a new formatter on every call because SimpleDateFormat keeps mutable state. The
        // pattern gives two-digit month, day and 24-hour hour in the device's default time zone,
        // so 5 March at 14:30 prints with 03, 05 and 14.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH时", AppDelegate.getAppContext().getResources().getConfiguration().locale);
        return format.format(new Date(time));
    }

    /**
     * Uses the same code set and fallback as getTyphoonName, so empty or unknown codes get the TD
     * colour. Color.parseColor returns a packed ARGB int.
     */
    public int getTyphoonColor(String type) {
        String color = null;
        if (TextUtils.isEmpty(type)) {
            return Color.parseColor("#95F518");
        }
        switch (type) {
            case "TD":
                color = "#95F518";//"热带低压（TD）",
                break;
            case "TS":
                color = "#FFF019";// "热带风暴（TS）",
                break;
            case "STS":
                color = "#FFC219";//  "强热带风暴（STS";
                break;
            case "TY":
                color = "#FF8C19";//  "台风（TY）";
                break;
            case "STY":
                color = "#F51818";//    "强台风（STY）";
                break;
            case "SuperTY":
                color = "#F518D0";//    "超强台风（SuperTY)";
                break;
            default:
                color = "#95F518";
        }
        return Color.parseColor(color);
    }

    public String gettWindSpeed(double pic) {
        // Appends the unit to Java's default double text, so 30 prints as "30.0千米/小时".
        return pic + "千米/小时";
    }

    /**
     * Each band includes its lower bound and excludes its upper. For example, 25.0 lies in [24.5,
     * 28.5) and gives "10级", 8.0 gives "5级", and anything below 8.0 gives "<5级".
     */
    public String getTyphoonLevel(double pic) {
        String level;
        if (pic < 8.0) {
            level = "<5级";
        } else if (8.0 <= pic && pic < 10.8) {
            level = "5级";
        } else if (10.8 <= pic && pic < 13.9) {
            level = "6级";
        } else if (13.9 <= pic && pic < 17.2) {
            level = "7级";
        } else if (17.2 <= pic && pic < 20.8) {
            level = "8级";
        } else if (20.8 <= pic && pic < 24.5) {
            level = "9级";
        } else if (24.5 <= pic && pic < 28.5) {
            level = "10级";
        } else if (28.5 <= pic && pic < 32.7) {
            level = "11级";
        } else if (32.7 <= pic && pic < 37.0) {
            level = "12级";
        } else if (37.0 <= pic && pic < 41.5) {
            level = "13级";
        } else if (41.5 <= pic && pic < 46.2) {
            level = "14级";
        } else if (46.2 <= pic && pic < 51.0) {
            level = "15级";
        } else if (51.0 <= pic && pic < 56.1) {
            level = "16级";
        } else if (56.1 <= pic && pic <= 61.2) {
            level = "17级";
        } else {
            level = ">17级";
        }
        return level;
    }
}
