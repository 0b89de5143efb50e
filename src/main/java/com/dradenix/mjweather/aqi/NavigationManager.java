/*
 * Starts the AQI screens from other pages. Each method builds an explicit Intent, fills it with
 * string-keyed extras that the target activity reads, and launches it from the given context. The
 * detail entry points show a short "error" toast instead of launching when the area is null.
 */
package com.dradenix.mjweather.aqi;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Aqi;

public class NavigationManager {

    public final static String EXTRA_DATA_TYPE = "extra_data_type";
    public final static String CLOSE_AFTER_BIND = "close_after_bind";

    /**
     * Entry from a city view: sends the city id, the current AQI and the caller's source tag.
     */
    public static void gotoAqiActivity(Context context, AreaInfo area, Aqi nowAqi, String from) {
        if (area == null) {
            PatchedToast.makeText(context, "error", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent aqiIntent = new Intent(context, AQIActivity.class);
        aqiIntent.putExtra("CITY_ID", area.cityId);
        aqiIntent.putExtra("CITY_AQI", nowAqi);
        aqiIntent.putExtra("FROM", from);
        context.startActivity(aqiIntent);
    }


    /**
     * 跳到环境质量排名页面
     */
    public static void gotoAqiRankActivity(Context context, AreaInfo info, long publishTime) {

        // Neither the area nor the time is checked here, so a null area is passed through as the
        // extra.
        Intent intent = new Intent(context, AqiRankActivity.class);
        intent.putExtra("AREA", info);
        intent.putExtra("PUBLISH_TIME", publishTime);
        context.startActivity(intent);
    }

    /**
     * 从环境排名页面跳到环境质量详情
     */
    public static void gotoAqiActivity(Context context, AreaInfo info) {
        if (info == null) {
            PatchedToast.makeText(context, "error", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the other overload, this sends the whole area and fixes the source tag to "rank",
        // with no current AQI extra.
        Intent aqiIntent = new Intent(context, AQIActivity.class);
        aqiIntent.putExtra("CITY_ID", info.cityId);
        aqiIntent.putExtra("AREA", info);
        aqiIntent.putExtra("FROM", "rank");
        context.startActivity(aqiIntent);

    }
}
