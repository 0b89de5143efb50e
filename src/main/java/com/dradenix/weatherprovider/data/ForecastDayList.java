/*
 * Holds the daily forecast for one city with its update time and an emptiness flag, plus nested
 * types for each day, its dressing advice and that advice's image items. getCurrentDay picks
 * today's entry from a Weather by asking WeatherProvider for today's index into the day list.
 * merge swaps in another list's days. mIsEmpty changes only through setEmpty, so whoever fills the
 * list must set it.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForecastDayList implements Serializable {
    private final static String TAG = "ForecastDayList";
    private static final long serialVersionUID = 1L;
    public long mUpdatetime;
    public List<ForecastDay> mForecastDay = new ArrayList<>();
    /**
     * Starts true and changes only through setEmpty; merge does not copy it, so after a merge it
     * still reflects the earlier state.
     */
    private boolean mIsEmpty = true;

    /**
     * Reads weather.mDetail.mForecastDayList, so weather and its detail must be non-null. The
     * index from getCurrentDayIndex must be within 0..size-1, or List.get throws
     * IndexOutOfBoundsException. Example: index 1 on a seven-day list returns the second entry.
     */
    public static ForecastDay getCurrentDay(Weather weather) {
        int count = getCurrentDayIndex(weather);
        return weather.mDetail.mForecastDayList.mForecastDay.get(count);
    }

    /**
     * Delegates entirely to the WeatherProvider singleton, which holds the rule for which entry
     * counts as today.
     */
    public static int getCurrentDayIndex(Weather weather) {
        return WeatherProvider.getInstance().getTodayIndex(weather);
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * The update time is always taken. The days are replaced by reference when non-null, so an
     * empty incoming list wipes the current days while null keeps them.
     */
    public void merge(ForecastDayList forecastDayList) {
        mUpdatetime = forecastDayList.mUpdatetime;
        if (forecastDayList.mForecastDay != null) {
            this.mForecastDay = forecastDayList.mForecastDay;
        }
    }

    public void setEmpty(boolean empty) {
        this.mIsEmpty = empty;
    }

    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "ForecastDayList{" +
                    "mUpdatetime=" + mUpdatetime +
                    ", mForecastDayList=" + mForecastDay +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }


    /**
     * An inner class: each day needs an enclosing ForecastDayList and, when serialized, writes
     * that list too.
     */
    public class ForecastDay implements Serializable {
        public int mIconDay;
        public int mIconNight;
        public String mConditionDay = "";
        public String mConditionNight = "";
        public int mTemperatureHigh;
        public int mTemperatureLow;
        public String mWindLevelDay = "";
        public String mWindLevelNight = "";
        public String mWindDirDay = "";
        public String mWindDirNight = "";
        public long mSunRise;
        public long mSunSet;
        public long mPredictDate;
        public int mWindSpeedDay;
        public int mWindSpeedNight;
        public String mLimitTail = "";
        /**
         * Every day starts with its own empty Dressing, so readers can use it at once.
         */
        public Dressing mDressing = new Dressing();
        public int mLimitType;
        public String mLimitNumber = "";
        public String mWindLevelDesc = "";
        public String mWindDirDesc = "";
        public double mWindSpeedDays;
        public double mWindSpeedNights;
        public String mLunarDate = "";
        public String mAqiDescription = "";
        public int mAqiLevel;
        public int mAqiValue;
        public String mAqiBriefDescription = "";

        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()) {
                return "ForecastDay{" +
                        "mIconDay=" + mIconDay +
                        ", mIconNight=" + mIconNight +
                        ", mConditionDay='" + mConditionDay + '\'' +
                        ", mConditionNight='" + mConditionNight + '\'' +
                        ", mTemperatureHigh=" + mTemperatureHigh +
                        ", mTemperatureLow=" + mTemperatureLow +
                        ", mWindLevelDay='" + mWindLevelDay + '\'' +
                        ", mWindLevelNight='" + mWindLevelNight + '\'' +
                        ", mWindDirDay='" + mWindDirDay + '\'' +
                        ", mWindDirNight='" + mWindDirNight + '\'' +
                        ", mSunRise=" + mSunRise +
                        ", mSunSet=" + mSunSet +
                        ", mPredictDate=" + mPredictDate +
                        ", mWindSpeedDay=" + mWindSpeedDay +
                        ", mWindSpeedNight=" + mWindSpeedNight +
                        ", mLimitTail='" + mLimitTail + '\'' +
                        ", mDressing=" + mDressing +
                        ", mLimitType=" + mLimitType +
                        ", mLimitNumber='" + mLimitNumber + '\'' +
                        ", mWindLevelDesc='" + mWindLevelDesc + '\'' +
                        ", mWindDirDesc='" + mWindDirDesc + '\'' +
                        ", mWindSpeedDays=" + mWindSpeedDays +
                        ", mWindSpeedNights=" + mWindSpeedNights +
                        ", mLunarDate='" + mLunarDate + '\'' +
                        ", mAqiDescription='" + mAqiDescription + '\'' +
                        ", mAqiLevel=" + mAqiLevel +
                        ", mAqiValue=" + mAqiValue +
                        ", mAqiBriefDescription='" + mAqiBriefDescription + '\'' +
                        '}';
            }
            return super.toString();
        }
    }


    /**
     * Groups advice text, a link and a list of Item. Like the other nested types, it holds an
     * implicit reference to its ForecastDayList.
     */
    public class Dressing implements Serializable {
        public String mDescription = "";
        public List<Item> mItem = new ArrayList<>();
        public String mUrl = "";

        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()) {
                return "Dressing{" +
                        "mDescription='" + mDescription + '\'' +
                        ", mItem=" + mItem +
                        ", mUrl='" + mUrl + '\'' +
                        '}';
            }
            return super.toString();
        }
    }


    public class Item implements Serializable {
        public int mIndex;
        /**
         * Uses this package's Image, created empty so its fields can be read right away.
         */
        public Image mImage = new Image();
        public String mWapUrl = "";

        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()) {
                return "Item{" +
                        "mIndex=" + mIndex +
                        ", mImage=" + mImage +
                        ", mWapUrl='" + mWapUrl + '\'' +
                        '}';
            }
            return super.toString();
        }
    }

}
