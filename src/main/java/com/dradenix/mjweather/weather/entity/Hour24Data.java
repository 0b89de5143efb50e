/*
 * One point of the 24-hour chart: integer x and y are set at construction, and callers assign the
 * public wind, time, condition, icon and AQI fields afterwards.
 */
package com.dradenix.mjweather.weather.entity;

/**
 * 24小时预报折线图图中点的坐标信息
 *
 */
public class Hour24Data {
    public Hour24Data(int x, int y) {
        X = x;
        Y = y;
    }

    public int X;
    public int Y;
    public String windLevel;
    public String windDir;
    public double windLevelFloat;

    public long predictTimeL;
    public String predictTimeStr;

    public String condition;
    public int icon;
    public int aqiLevel;
    public String aqiDesc;
    public double windSpeed;
    public int aqiValue;

}
