package com.dradenix.mjweather.aqi.entity;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.dradenix.mjweather.aqi.widget.ITrendData;

/**
 * One hour of the AQI trend chart. Hours without data carry value -1 and the text "-".
 */
public class TrendHourBean implements ITrendData {

    public final long time;
    public final int value;
    public final int colourLevel;
    @ColorInt
    public final int levelColor;
    public final int warpValue;
    public final String popText;
    @DrawableRes
    public final int bubble;

    /**
     * @param time        start of the hour, in milliseconds
     * @param value       AQI value, -1 for no data
     * @param colourLevel AQI level (0 for no data)
     * @param levelColor  color of the level
     * @param warpValue   value drawn on the chart (the same as value, -1 for no data)
     * @param popText     level text shown in the bubble
     * @param bubble      bubble background of the level
     */
    public TrendHourBean(long time, int value, int colourLevel, @ColorInt int levelColor, int warpValue,
                         String popText, @DrawableRes int bubble) {
        this.time = time;
        this.value = value;
        this.colourLevel = colourLevel;
        this.levelColor = levelColor;
        this.warpValue = warpValue;
        this.popText = popText;
        this.bubble = bubble;
    }

    @Override
    public long timestamp() {
        return time;
    }

    @Override
    public int levelColor() {
        return levelColor;
    }

    @Override
    public int value() {
        return value;
    }

    @Override
    public int warpValue() {
        return warpValue;
    }

    @Override
    public String popTextInfo() {
        return popText;
    }

    @Override
    public int bubble() {
        return bubble;
    }

    @Override
    public int colourLevel() {
        return colourLevel;
    }
}
