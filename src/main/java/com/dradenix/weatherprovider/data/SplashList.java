/*
 * Holds splash entries with an update time and a force-update flag. merge clears, replaces or
 * keeps the current entries depending on the incoming list. Each Splash carries its Image, display
 * window, duration, priority, show count and links.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplashList implements Serializable {
    public long mUpdateTime;
    public int mForceUpdate;
    public List<Splash> mSplash = new ArrayList<>();

    public void merge(SplashList splashList) {
        // The update time is taken in every case, even when the entries are kept.
        mUpdateTime = splashList.mUpdateTime;
        // Tests the incoming list's mForceUpdate; merge never copies that
        // flag over.
        if (splashList.mForceUpdate == 1) {
            // A fresh empty list is assigned instead of calling clear(), so a list object shared
            // with an earlier merge source is not emptied.
            this.mSplash = new ArrayList<>();
        } else {
            // Only a non-null, non-empty list replaces the entries, so an empty incoming list
            // keeps the old splashes. Example: 3 current splashes and an empty incoming list with
            // mForceUpdate 0 leave 3.
            if (splashList.mSplash != null && !splashList.mSplash.isEmpty()) {
                this.mSplash = splashList.mSplash;
            }
        }
    }

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "SplashList{" +
                    "mUpdateTime=" + mUpdateTime +
                    ", mForceUpdate=" + mForceUpdate +
                    ", mSplash=" + mSplash +
                    '}';
        }
        return super.toString();
    }

    /**
     * An inner class: serializing a Splash also writes its enclosing SplashList.
     */
    public class Splash implements Serializable {
        public Image mImage = new Image();
        public long mTimeStart;
        public long mTimeEnd;
        public int mDuration;
        public int mPriority;
        public int mShowTimes;
        public String mName = "";
        public String mUrl = "";
        public int mType;
        public String mCallback = "";
        public String mImgCallback = "";
        public long mId;
        public int mNet;

        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()) {
                return "Splash{" +
                        "mImage=" + mImage +
                        ", mTimeStart=" + mTimeStart +
                        ", mTimeEnd=" + mTimeEnd +
                        ", mDuration=" + mDuration +
                        ", mPriority=" + mPriority +
                        ", mShowTimes=" + mShowTimes +
                        ", mName='" + mName + '\'' +
                        ", mUrl='" + mUrl + '\'' +
                        ", mType=" + mType +
                        ", mCallback='" + mCallback + '\'' +
                        ", mImgCallback='" + mImgCallback + '\'' +
                        ", mId=" + mId +
                        ", mNet=" + mNet +
                        '}';
            }
            return super.toString();
        }
    }
}
