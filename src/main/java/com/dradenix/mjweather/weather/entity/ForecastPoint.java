/*
 * One point of the 15-day chart: its position is set at construction, and the temperature text and
 * time are filled in later.
 */
package com.dradenix.mjweather.weather.entity;

/**
 * 15天折线图图中点的坐标信息
 *
 */
public class ForecastPoint {
    public ForecastPoint(float x, float y){
        X = x;
        Y = y;
    }
    public float X;
    public float Y;
    public String temperature;
    public long time;
}
