/*
 * Serializable snapshot of current weather conditions: temperature, feel, humidity, pressure,
 * wind, UV, sun times, warning text and links, a widget background Image and several numeric ids.
 * Almost every field is a plain public value set by callers; mTemperature starts at -100 rather
 * than 0, and text fields start as empty strings. The emptiness flag starts true and, unlike in
 * the sibling data classes, is itself public, so it can be set directly or through setEmpty.
 * toString lists the fields only in develop mode.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;

public class Condition implements Serializable {

    private static final long serialVersionUID = 1L;
    public int mIcon;
    public String mCondition = "";
    /**
     * Defaults to -100, not 0, until a value is assigned.
     */
    public int mTemperature = -100;
    public int mRealFeel;
    public int mHumidity;
    public int mPressure;
    public int mWindLevel;
    public String mWindDir = "";
    public String mUvi = "";
    public long mSunRise;
    public long mSunSet;
    public String mLunarDate = "";
    public int mDewPoint;
    public long mUpdatetime;
    public String mTips = "";
    public int mSpecialWeather;
    public double mWindSpeeds;
    public int mIsPort;
    public String mWarnIcon = "";
    public String mWarnTitle = "";
    public String mWarnDesc = "";
    public String mWarnUrl = "";
    public String mWarnCode = "";
    public String mWeatherPush = "";
    /**
     * Starts as a non-null Image, so readers need not null-check it unless it is reassigned.
     */
    public Image mWidgetBg = new Image();
    public int mConditionId;
    public int mWindDirectionId;

    public int mWeatherCode;
    public int mBgCode;

    public int mComfortId;
    public int mWarnId;
    /**
     * Public, so writes can bypass setEmpty; both paths change the same flag.
     */
    public boolean mIsEmpty = true;

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setEmpty(boolean empty) {
        this.mIsEmpty = empty;
    }

    @Override
    public String toString() {
        // Develop-mode output covers every field except mComfortId and mWarnId; outside develop
        // mode the default Object text is returned.
        if (MJLogger.isDevelopMode()){
            return "Condition{" +
                    "mIcon=" + mIcon +
                    ", mCondition='" + mCondition + '\'' +
                    ", mTemperature=" + mTemperature +
                    ", mRealFeel=" + mRealFeel +
                    ", mHumidity=" + mHumidity +
                    ", mPressure=" + mPressure +
                    ", mWindLevel=" + mWindLevel +
                    ", mWindDir='" + mWindDir + '\'' +
                    ", mUvi='" + mUvi + '\'' +
                    ", mSunRise=" + mSunRise +
                    ", mSunSet=" + mSunSet +
                    ", mLunarDate='" + mLunarDate + '\'' +
                    ", mDewPoint=" + mDewPoint +
                    ", mUpdatetime=" + mUpdatetime +
                    ", mTips='" + mTips + '\'' +
                    ", mSpecialWeather=" + mSpecialWeather +
                    ", mWindSpeeds=" + mWindSpeeds +
                    ", mIsPort=" + mIsPort +
                    ", mWarnIcon='" + mWarnIcon + '\'' +
                    ", mWarnTitle='" + mWarnTitle + '\'' +
                    ", mWarnDesc='" + mWarnDesc + '\'' +
                    ", mWarnUrl='" + mWarnUrl + '\'' +
                    ", mWarnCode='" + mWarnCode + '\'' +
                    ", mWeatherPush='" + mWeatherPush + '\'' +
                    ", mWidgetBg=" + mWidgetBg +
                    ", mConditionId=" + mConditionId +
                    ", mWindDirectionId=" + mWindDirectionId +
                    ", mWeatherCode=" + mWeatherCode +
                    ", mBgCode=" + mBgCode +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }
}
