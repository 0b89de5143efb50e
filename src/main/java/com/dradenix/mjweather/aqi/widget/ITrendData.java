/*
 * Read-only contract each trend entry implements: a timestamp, int values, a colour int, a
 * drawable and text.
 */
package com.dradenix.mjweather.aqi.widget;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

public interface ITrendData {
    long timestamp();

    @ColorInt
    int levelColor();

    int value();

    int warpValue();

    String popTextInfo();

    @DrawableRes
    int bubble();

    int colourLevel();


}
