/*
 * Holds one city's full weather snapshot, all public and serialized together: current condition,
 * day and hour forecasts, indexes, alerts, air quality, avatar, advertisement, voice and location
 * fields. merge folds a newer snapshot into this one. It hands the four list types to their own
 * merge methods and overwrites or keeps the other parts one by one. isDay checks whether the
 * current time of day lies between the condition's sunrise and sunset, using a zone built from the
 * integer mTimeZone offset.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class Detail implements Serializable {
    /**
     * Replaced as a whole by merge; isDay reads its mSunRise and mSunSet as epoch milliseconds.
     */
    public Condition mCondition = new Condition();
    public ForecastDayList mForecastDayList = new ForecastDayList();
    public ForecastHourList mForecastHourList = new ForecastHourList();
    public IndexList mIndexList = new IndexList();
    public AlertList mAlertList = new AlertList();
    public Aqi mAqi = new Aqi();
    public Avatar mAvatar = new Avatar();
    public long mTimeStamp;
    public long mCityId;
    public String mCityName = "";
    public String mStreetName;
    /**
     * A whole-hour offset that getTimeZone turns into a "GMT+n" zone ID; merge still copies it,
     * and isDay() without an argument still depends on it.
     */
    @Deprecated
    public int mTimeZone;
    public Advertisement mAdvertisement = new Advertisement();
    public String mWeatherShare = "";
    public Voice mVoice = new Voice();
    public int mRetry;
    public int mHasShort;
    public String cityBriefName;
    // parent city id
    public long pCityId;
    // parent city name
    public String pCityName;
    public int isSpot;
    public int country;

    public double lat;
    public double lon;
    public String ianaTimeZone;
    public String resType;
    public ShortDataResp.RadarData mShortData;


    public TimeZone getTimeZone() {
        // Example: mTimeZone 8 gives "GMT+8" and -5 gives "GMT-5"; an ID that TimeZone does not
        // recognise yields GMT.
        return TimeZone.getTimeZone(getTimeZone(mTimeZone));
    }


    public boolean isDay() {
        return isDay(getTimeZone());
    }

    private static final long serialVersionUID = 1L;

    /**
     * Non-list parts are replaced by reference only when the incoming value is non-null, and the
     * four lists are merged. Scalar and location fields are copied unconditionally, even when null
     * or zero. The Aqi choice and the city-change check read the old mCityId, so they must stay
     * above the point where mCityId is overwritten.
     */
    public void merge(Detail detail, boolean modifyPrefers) {
        if (detail.mCondition != null) {
            this.mCondition = detail.mCondition;
        }

        if (detail.mForecastDayList != null) {
            this.mForecastDayList.merge(detail.mForecastDayList);
        }

        if (detail.mForecastHourList != null) {
            this.mForecastHourList.merge(detail.mForecastHourList);
        }

        if (detail.mIndexList != null) {
            this.mIndexList.merge(detail.mIndexList);
        }
        if (detail.mAlertList != null) {
            this.mAlertList.merge(detail.mAlertList);
        }

        // There are three Aqi cases. A forced update resets to an empty Aqi. The same city, or no
        // city yet (id 0), keeps the old reading when the new one is empty; for example, old id
        // 101, new id 101 and an empty incoming Aqi keep the old Aqi. A different city takes the
        // new reading even when it is empty.
        if (detail.mAqi.mForceUpdate == 1) {
            this.mAqi = new Aqi();
        } else if (mCityId == 0 || mCityId == detail.mCityId) {
            if (!detail.mAqi.isEmpty()) {
                this.mAqi = detail.mAqi;
            }
        } else {
            this.mAqi = detail.mAqi;
        }

        if (detail.mAvatar != null) {
            this.mAvatar = detail.mAvatar;
        }

        mTimeStamp = detail.mTimeStamp;
        long cityId = detail.mCityId;
        if (modifyPrefers) {
            // Only a switch between two known, positive ids raises the flag, so a first load with
            // mCityId 0 does not.
            if (mCityId > 0 && cityId > 0 && mCityId != cityId) {
                // 切换城市
                ActivityLifePrefer.getInstance().setCityListChanged(true);
            }
        }
        this.mCityId = detail.mCityId;
        this.mCityName = detail.mCityName;
        this.mTimeZone = detail.mTimeZone;
        // Adv
        if (detail.mAdvertisement != null) {
            mAdvertisement = detail.mAdvertisement;
        }
        // Share
        mWeatherShare = detail.mWeatherShare;
        // Voice
        if (detail.mVoice != null) {
            mVoice = detail.mVoice;
        }
        mRetry = detail.mRetry;
        mHasShort = detail.mHasShort;

        this.cityBriefName = detail.cityBriefName;
        this.pCityId = detail.pCityId;
        this.pCityName = detail.pCityName;
        this.isSpot = detail.isSpot;
        this.country = detail.country;
        this.lat = detail.lat;
        this.lon = detail.lon;
        this.ianaTimeZone = detail.ianaTimeZone;
        this.resType = detail.resType;
        this.mShortData = detail.mShortData;
    }

    @Override
    public String toString() {
        // Full field dump only in develop mode; otherwise Object's default class@hash form.
        if (MJLogger.isDevelopMode()) {
            return "Detail{" +
                    "mCondition=" + mCondition +
                    ", mForecastDayList=" + mForecastDayList +
                    ", mForecastHourList=" + mForecastHourList +
                    ", mIndexList=" + mIndexList +
                    ", mAlertList=" + mAlertList +
                    ", mAqi=" + mAqi +
                    ", mAvatar=" + mAvatar +
                    ", mTimeStamp=" + mTimeStamp +
                    ", mCityId=" + mCityId +
                    ", mCityName='" + mCityName + '\'' +
                    ", mStreetName='" + mStreetName + '\'' +
                    ", mTimeZone=" + mTimeZone +
                    ", mAdvertisement=" + mAdvertisement +
                    ", mWeatherShare='" + mWeatherShare + '\'' +
                    ", mVoice=" + mVoice +
                    ", mRetry=" + mRetry +
                    ", mHasShort=" + mHasShort +
                    ", cityBriefName=" + cityBriefName +
                    ", pCityId=" + pCityId +
                    ", isSpot=" + isSpot +
                    ", country=" + country +
                    ", lat=" + lat +
                    ", lon=" + lon +
                    '}';
        }
        return super.toString();
    }


    private static String getTimeZone(int time) {
        // Example: 0 gives "GMT+0". Negative values already carry their minus sign, so only
        // non-negative ones need "+".
        return (time >= 0 ? "GMT+" : "GMT") + time;
    }

    public boolean isDay(TimeZone timeZone) {
        try {
            // All three calendars get the same zone, so their hour and minute fields are read in
            // that zone.
            java.util.Calendar now = Calendar.getInstance(timeZone);
            now.setTimeZone(timeZone);


            java.util.Calendar sunrise = Calendar.getInstance();
            sunrise.setTimeZone(timeZone);
            sunrise.setTimeInMillis(mCondition.mSunRise);

            java.util.Calendar sunset = Calendar.getInstance();
            sunset.setTimeZone(timeZone);
            sunset.setTimeInMillis(mCondition.mSunSet);

            // Forcing every calendar onto the same year and day of year leaves only the time of
            // day to compare. Example in GMT+8: sunrise 05:50, sunset 18:40 and now 19:05 give
            // false.
            now.set(Calendar.DAY_OF_YEAR, 0);
            now.set(Calendar.YEAR, 2016);

            sunrise.set(Calendar.DAY_OF_YEAR, 0);
            sunrise.set(Calendar.YEAR, 2016);

            sunset.set(Calendar.DAY_OF_YEAR, 0);
            sunset.set(Calendar.YEAR, 2016);
            // The comparisons are strict, so exactly at sunrise or sunset counts as night. Equal
            // sunrise and sunset, for instance both 0, always give false.
            return now.after(sunrise) && now.before(sunset);
        } catch (Exception e) {
            MJLogger.e("Detail", e);
            // Any failure is logged and treated as daytime.
            return true;
        }
    }
}
