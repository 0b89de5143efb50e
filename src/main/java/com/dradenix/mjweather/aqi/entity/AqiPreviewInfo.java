package com.dradenix.mjweather.aqi.entity;

import com.dradenix.mjweather.aqi.AqiPreviewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the AQI camera draws onto the photo: the city, the pollutant name and value, the level and
 * its text, and the recent hourly values for the small bar chart. Passed to the share screen as
 * the "INFO" extra.
 */
public class AqiPreviewInfo implements AqiPreviewHelper.IAqiInfo, Serializable {

    private static final long serialVersionUID = 1L;

    /** City name (shortened when the title was cut). */
    public String location;
    /** Pollutant shown, e.g. "PM 2.5". */
    public String objectName;
    public int value;
    public int aqiLevel;
    /** Level text, e.g. "良". */
    public String aqiLevelDesc;
    /** Hourly values for the chart, oldest first. */
    public List<AqiPreviewHelper.AqiPoint> datas;

    @Override
    public String location() {
        return location;
    }

    @Override
    public int value() {
        return value;
    }

    @Override
    public String levelDesc() {
        return aqiLevelDesc;
    }

    @Override
    public int aqiLevel() {
        return aqiLevel;
    }

    @Override
    public String objectName() {
        return objectName;
    }

    /**
     * Never null: an empty list when there is no chart data.
     */
    @Override
    public List<AqiPreviewHelper.AqiPoint> lastAqiInfo() {
        return datas == null ? new ArrayList<AqiPreviewHelper.AqiPoint>() : datas;
    }
}
