/*
 * Renders the sunrise and sunset times for a forecast day and places the sun along its arc.
 * createSunView stores the time zone, binds the views and writes both times, then calls
 * startSunAnim, which reads that stored zone. If startSunAnim runs first, the zone is null and the
 * device default is used.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.widget.TextView;

import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.sun.SunriseView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class SunSunriseControl {

    private SunriseView sunriseView;
    private TextView sunriseTimeView;
    private TextView sunsetTimeView;
    private DateFormat dateFormat;
    private TimeZone timeZone;

    public SunSunriseControl() {
    }

    /**
     * Formats epoch milliseconds as 24-hour HH:mm in the stored zone, so a sunrise at 05:42 city
     * time prints 05:42 whatever the device zone is. A new formatter is built on every call.
     */
    private String formatTime(long time) {
        dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        return dateFormat.format(instance.getTime());
    }

    public void createSunView(ObservableScrollView mScrollView, ForecastDayList.ForecastDay forecast, TimeZone timeZone) {
        this.timeZone = timeZone;
        sunriseView = (SunriseView) mScrollView.findViewById(R.id.sunriseView);
        sunriseTimeView = (TextView) mScrollView.findViewById(R.id.tv_sunrise_time);
        sunsetTimeView = (TextView) mScrollView.findViewById(R.id.tv_sunset_time);
        sunriseTimeView.setText(AppDelegate.getAppContext().getString(R.string.daily_detail_sunrise) + formatTime(forecast.mSunRise));
        sunsetTimeView.setText(AppDelegate.getAppContext().getString(R.string.daily_detail_sunset) + formatTime(forecast.mSunSet));
        startSunAnim(forecast.mSunRise, forecast.mSunSet);
    }

    public void startSunAnim(long sunrise, long sunset) {
        boolean isSunUp;
        int sunTime;
        long currentTime = System.currentTimeMillis();
        float sunPos;
        // Reads dates in the city's zone through a Calendar bound to that zone, leaving the
        // JVM-wide default time zone as it is.
        Calendar instance = timeZone != null ? Calendar.getInstance(timeZone) : Calendar.getInstance();
        int sourceDay = instance.get(Calendar.DATE);
        instance.setTimeInMillis(sunrise);
        int riseDay = instance.get(Calendar.DATE);
        // The sun is drawn only when today's day of the month in the zone matches that of sunrise;
        // otherwise sunAnim is never called. Before sunrise the position is 0 and after sunset it
        // is 1, both with the sun_up drawable. In between, the position is the elapsed fraction:
        // for example, sunrise 06:00, sunset 18:00 and now 12:00 give 6/12 = 0.5.
        if (sourceDay == riseDay) {
            if (currentTime < sunrise) {
                isSunUp = false;
                sunTime = R.drawable.daily_deatil_sun_up;
                sunPos = 0;
            } else if (currentTime > sunset) {
                isSunUp = false;
                sunTime = R.drawable.daily_deatil_sun_up;
                sunPos = 1.0f;
            } else {
                isSunUp = false;
                sunTime = R.drawable.daily_deatil_sun;
                sunPos = (float) (currentTime - sunrise) / (sunset - sunrise);
            }
            sunriseView.sunAnim(sunPos, sunTime, isSunUp);
        }
    }

}
