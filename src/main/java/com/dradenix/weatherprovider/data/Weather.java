/*
 * Holds one serializable snapshot of a city's weather: detail, festival and splash lists, server
 * status code and message, update times, domain list and version info. merge folds a newer
 * snapshot into this one in place instead of replacing the object. A force-update flag is set by
 * callers and cleared by every merge, and a location flag marks the snapshot as belonging to the
 * located city.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 天气详情数据
 */
@SuppressWarnings("unused")
public class Weather implements Serializable {
    private static final long serialVersionUID = 1L;
    public Detail mDetail = new Detail();
    public FestivalList mFestivalList = new FestivalList();//节日图标
    //状态码
    public int mCode;
    public String mMessage = "";//请求结果说明
    public String mLanguage = "";//语种
    public SplashList mSplashList = new SplashList();//闪屏
    public long mUpdatetime;// 更新时间
    public long mLocalUpdatetime;//本地更新时间
    public List<String> mDomain = new ArrayList<String>();//服务器域名
    public Version mVersion = new Version();//检测最新版本
    public int mUseThisAd;
    public int mShowSearch;
    private boolean mIsLocation;
    private boolean mIsForceUpdate;

    /**
     * 合并传入的天气数据，并清除强制更新标记
     *
     * @param detail 新的天气数据
     * @param useNew 传给 Detail.merge 的参数
     */
    public void merge(Weather detail, boolean useNew) {
        // The incoming Weather and its mDetail must be non-null, because neither is checked before
        // use; the nested detail is combined through Detail.merge with useNew instead of being
        // swapped out.
        mDetail.merge(detail.mDetail, useNew);
        // If our festival or splash list is null, the incoming list is dropped rather than
        // adopted, so it stays null.
        if (mFestivalList != null) {
            mFestivalList.merge(detail.mFestivalList);
        }
        mCode = detail.mCode;
        mMessage = detail.mMessage;
        mLanguage = detail.mLanguage;
        if (mSplashList != null) {
            mSplashList.merge(detail.mSplashList);
        }
        mUpdatetime = detail.mUpdatetime;
        mLocalUpdatetime = detail.mLocalUpdatetime;
        // mDomain and mVersion take the incoming references, so both Weather objects then share
        // the same list and Version instance.
        mDomain = detail.mDomain;
        mVersion = detail.mVersion;
        mUseThisAd = detail.mUseThisAd;
        // mShowSearch and mIsLocation are not copied and keep their current values; any merge
        // resets the force flag, so setForceUpdate(true) holds only until the next merge.
        this.mIsForceUpdate = false;
    }

    public boolean isForceUpdate() {
        return mIsForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        mIsForceUpdate = forceUpdate;
    }

    @Override
    public String toString() {
        // Fields are printed only in develop mode, and the default Object form is returned
        // otherwise; mLocalUpdatetime and mShowSearch are left out even in develop mode.
        if (MJLogger.isDevelopMode()) {
            return "Weather{" +
                    "mDetail=" + mDetail +
                    ", mFestivalList=" + mFestivalList +
                    ", mCode=" + mCode +
                    ", mMessage='" + mMessage + '\'' +
                    ", mLanguage='" + mLanguage + '\'' +
                    ", mSplashList=" + mSplashList +
                    ", mUpdatetime=" + mUpdatetime +
                    ", mDomain=" + mDomain +
                    ", mVersion=" + mVersion +
                    ", mUseThisAd=" + mUseThisAd +
                    ", mIsLocation=" + mIsLocation +
                    '}';
        }
        return super.toString();
    }

    public void setIsLocation(boolean isLocation) {
        mIsLocation = isLocation;
    }

    public boolean isLocation() {
        return mIsLocation;
    }

}
