/*
 * Holds the hourly forecast for one city, its update time, an mHasAqi marker and an emptiness
 * flag, with ForecastHour for each hourly entry. merge copies the time, the marker and the hour
 * list from another instance. The emptiness flag changes only through setEmpty.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForecastHourList implements Serializable {
    public long mUpdatetime;
    public List<ForecastHour> mForecastHour = new ArrayList<>();
    public int mHasAqi;
    /**
     * Starts true, and merge never clears it, so the code that fills the hours has to call
     * setEmpty(false).
     */
    private boolean mIsEmpty = true;

    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * mHasAqi is taken unconditionally. The hour list is replaced by reference only when non-null,
     * so an empty incoming list still replaces the current one.
     */
    public void merge(ForecastHourList forecastHourList) {
        mUpdatetime = forecastHourList.mUpdatetime;
        mHasAqi = forecastHourList.mHasAqi;
        if (forecastHourList.mForecastHour != null) {
            this.mForecastHour = forecastHourList.mForecastHour;
        }
    }

    public void setEmpty(boolean empty) {
        this.mIsEmpty = empty;
    }

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "ForecastHourList{" +
                    "mUpdatetime=" + mUpdatetime +
                    ", mHasAqi=" + mHasAqi +
                    ", mForecastHour=" + mForecastHour +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }


    /**
     * An inner class, so each hour carries an implicit reference to its ForecastHourList, which
     * serialization writes too.
     */
    public class ForecastHour implements Serializable {
        public int mIcon;
        public String mCondition = "";
        public int mTemperature;
        public int mRealFeel;
        public int mHumidity;
        public int mPressure = 0;
        public String mWindLevel = "";
        public String mWindDir = "";
        public String mUvi = "";
        public int mDewPoint;
        public int mCloudCover;
        public long mPredictTime;
        public int mWindSpeed;

        public int mAqiValue;
        public int mAqiLevel;
        public String mWindDesc;
        public String mTemperatureDesc;
        public String mHumidityDesc;
        public String mAqiDesc;

        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {
            // The dump leaves out mWindDesc, mTemperatureDesc and mHumidityDesc.
            if (MJLogger.isDevelopMode()) {
                return "ForecastHour{" +
                        "mIcon=" + mIcon +
                        ", mCondition='" + mCondition + '\'' +
                        ", mTemperature=" + mTemperature +
                        ", mRealFeel=" + mRealFeel +
                        ", mHumidity=" + mHumidity +
                        ", mPressure=" + mPressure +
                        ", mWindLevel='" + mWindLevel + '\'' +
                        ", mWindDir='" + mWindDir + '\'' +
                        ", mUvi='" + mUvi + '\'' +
                        ", mDewPoint=" + mDewPoint +
                        ", mCloudCover=" + mCloudCover +
                        ", mPredictTime=" + mPredictTime +
                        ", mWindSpeed=" + mWindSpeed +
                        ", mAqiValue=" + mAqiValue +
                        ", mAqiLevel=" + mAqiLevel +
                        ", mAqiDesc=" + mAqiDesc +
                        '}';
            }
            return super.toString();
        }
    }


}
