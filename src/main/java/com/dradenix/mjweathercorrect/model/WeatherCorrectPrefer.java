/*
 * Private preference store on the application context, named by
 * PreferenceNameEnum.WEATHER_CORRECT, that records whether the feedback page is being opened for
 * the first time.
 */
package com.dradenix.mjweathercorrect.model;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class WeatherCorrectPrefer extends BasePreferences {
    public WeatherCorrectPrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.WEATHER_CORRECT.toString();
    }

    public enum KeyConstant implements IPreferKey {
        //是否第一次打开反馈页面
        IS_FEEDBACK_FIRST_SHOWN
    }

    /**
     * Defaults to true when nothing is stored, so it reads as first shown until
     * setFeedbackFirstShown writes a value.
     */
    public boolean isFeedbackFirstShown() {
        return getBoolean(KeyConstant.IS_FEEDBACK_FIRST_SHOWN, true);
    }

    public void setFeedbackFirstShown(boolean isShown) {
        setBoolean(KeyConstant.IS_FEEDBACK_FIRST_SHOWN, isShown);
    }
}
