/*
 * Typed getters and setters over a private preference file named appwidget_prefer, each keyed by
 * an AWKey constant.
 */
package com.dradenix.appwidget.core;

import android.content.Context;
import android.text.format.DateUtils;

import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

public class AWPrefer extends BaseProcessSafePreference {

    public AWPrefer(Context context) {
        super(context, false);
    }

    @Override
    public String getPreferenceName() {
        return "appwidget_prefer";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public boolean getClockAnimationEnable() {
        return getBoolean(AWKey.WIDGET_ANIMATION, true);
    }

    public void setClockAnimationEnable(boolean value) {
        setBoolean(AWKey.WIDGET_ANIMATION, value);
    }

    public int getWidgetUseBack() {
        return getInt(AWKey.WIDGET_USE_BACK, 0);
    }

    public void setWidgetUseBack(int value) {
        setInt(AWKey.WIDGET_USE_BACK, value);
    }

    /**
     * Defaults to 1 when never stored, whereas WIDGET_USE_BACK defaults to 0.
     */
    public int getWidgetUseBackOrg() {
        return getInt(AWKey.WIDGET_USE_BACK_ORG, 1);
    }

    public void setWidgetUseBackOrg(int value) {
        setInt(AWKey.WIDGET_USE_BACK_ORG, value);
    }

    /**
     * Zero when no attempt has been recorded.
     */
    public long getLastTryTime() {
        return getLong(AWKey.LAST_TRY_UPDATE_TIME, 0L);
    }

    public void setLastTryTime(long time) {
        setLong(AWKey.LAST_TRY_UPDATE_TIME, time);
    }

    /**
     * Defaults to five minutes (300000 ms) when no window has been saved.
     */
    public long getUpdateWindow() {
        return getLong(AWKey.UPDATE_WINDOW_TIME, DateUtils.MINUTE_IN_MILLIS * 5);
    }

    public void setUpdateWindow(long time) {
        setLong(AWKey.UPDATE_WINDOW_TIME, time);
    }

    /**
     * Constants passed to the base class getters and setters as preference keys; only some of them
     * have accessors in this class.
     */
    public enum AWKey implements IPreferKey {
        WIDGET_ANIMATION, EWIDGET_SIZE, RESOLUTION, PRE_TIME, WIDGET_USE_BACK, WIDGET_USE_BACK_ORG, LAST_TRY_UPDATE_TIME, UPDATE_WINDOW_TIME
    }
}
