/*
 * Shows the current city's sunrise and sunset. It looks up the current area, then that area's
 * weather from WeatherProvider, and formats the two condition times as hours and minutes. When any
 * link in that chain is missing, it writes a placeholder into both views.
 */
package com.dradenix.index.run;

import android.os.Bundle;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.index.R;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 跑步: the sunrise and sunset of the current city, the light a run is planned by.
 */
@Router(path = "index/run")
public class RunActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run);
        ((MJTitleBar) findViewById(R.id.title_bar)).setTitleText(R.string.run_title);
        RunSunHolder sunHolder = new RunSunHolder(findViewById(android.R.id.content));
        AreaInfo area = MJAreaManager.getCurrentArea();
        Weather weather = area == null ? null : WeatherProvider.getInstance().getWeather(area);
        Detail detail = weather == null ? null : weather.mDetail;
        // A null area, weather, detail or condition leaves the placeholder in place and returns
        // before any formatting.
        if (detail == null || detail.mCondition == null) {
            sunHolder.sunRiseView.setText(R.string.moon_time_null);
            sunHolder.sunDropView.setText(R.string.moon_time_null);
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Times are shown in the city's own zone when the data gives one, and otherwise in the
        // device's default zone.
        if (detail.getTimeZone() != null) {
            format.setTimeZone(detail.getTimeZone());
        }
        // mSunRise and mSunSet are taken as epoch milliseconds by new Date.
        sunHolder.sunRiseView.setText(format.format(new Date(detail.mCondition.mSunRise)));
        sunHolder.sunDropView.setText(format.format(new Date(detail.mCondition.mSunSet)));
    }
}
