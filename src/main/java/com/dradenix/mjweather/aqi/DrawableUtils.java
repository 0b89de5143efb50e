package com.dradenix.mjweather.aqi;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

/**
 * Builds rounded, solid-colour drawables used as AQI level badges.
 */
public class DrawableUtils {
    /**
     * Produces a 30dp by 16dp badge with 4dp corners, filled with the colour resource for the
     * given level.
     */
    public static Drawable getAqiLevelBackground(int aqiLevel) {
        return getRoundDrawable(
                DeviceTool.dp2px(4),
                DeviceTool.dp2px(16),
                DeviceTool.dp2px(30),
                Utils.getColor(AqiValueProvider.getIndexColor(aqiLevel)));
    }
    /**
     * The parameters arrive as radius, height and width, but setSize takes width first. All values
     * are in pixels, and the colour is a resolved ARGB int.
     */
    public static GradientDrawable getRoundDrawable(int rRound, int hei, int width, @ColorInt int selectColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(selectColor);
        drawable.setCornerRadius(rRound);
        drawable.setSize(width, hei);
        return drawable;
    }
}
