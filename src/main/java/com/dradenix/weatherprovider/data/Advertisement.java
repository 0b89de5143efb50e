/*
 * Serializable ad payload: a list of ad slots, each keyed by a position string, plus an avatar and
 * update metadata. getAd returns the first slot whose position equals the key, while
 * getWeatherBgAdInfo collects every slot with that position. Each Ad holds an Item with display
 * text, links, callbacks and an Image. The emptiness flag starts true and changes only through
 * setEmpty. Every toString prints field details only in develop mode and falls back to Object's
 * default text otherwise.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Advertisement implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Position keys compared by exact string equality against Ad.mPosition in getAd and
     * getWeatherBgAdInfo.
     */
    public static final String TYPE_DETAIL_AD = "detail_0";
    public static final String TYPE_INDEX = "index_";
    public static final String TYPE_INDEX_ADD = "index_add_";
    public static final String TYPE_COUPON_AD = "coupon_0";
    public static final String TYPE_COUPON_AD_SECONDARY = "coupon_1";
    public static final String TYPE_FEEDS_ENTRY = "feeds_0";
    public static final String TYPE_DRAWER_AD = "drawer_0";
    public static final String TYPE_GAME_ENTRY = "game_0";
    public final static String TYPE_WEATHER_1 = "weather_1";
    public final static String TYPE_WEATHER_2 = "weather_2";
    public final static String TYPE_WEATHER_0 = "weather_0";
    public final static String TYPE_DRESS = "dress_";
    public final static String TYPE_COMMENT_FEED = "comment_feed_0";
    public final static String TYPE_AQI_0 = "aqi_0";
    public final static String TYPE_LIVEVIEW_0 = "liveview_0";
    public final static String TYPE_DAILY_0 = "daily_0";
    public final static String TYPE_WEATHER_BG_AD = "weather_bg_ad_0";
    public final static String TYPE_FORUM = "forum_0";
    public final static String TYPE_VOICE_FRONT = "voice_0";
    public final static String TYPE_VOICE_BACK = "voice_1";
    public final static String TYPE_TYPHOON = "disaster_0";
    public final static String TYPE_THIRDPART_AD = "thirdparty_0";
    public final static String TYPE_GLIM_0 = "glim_0";
    public final static String TYPE_SPECIAL_WEATHER_0 = "specialweather_0";
    public final static String TYPE_WEATHER_BG = "weather_bg_0";
    public final static String TYPE_SPRITE_AD = "sprite_0";


    /**
     * May be replaced with null by callers; getAd tolerates that, getWeatherBgAdInfo does not.
     */
    public List<Ad> mAd = new ArrayList<Ad>();
    public int mAvatarForceUpdate;
    public long mUpdatetime;
    public Avatar mAvatar = new Avatar();
    /**
     * Starts true; only setEmpty changes it, and no other method here reads or updates it from the
     * ad list.
     */
    private boolean mIsEmpty = true;

    /**
     * Linear scan returning the first match; null entries are skipped. position must not be null,
     * since equals is called on it. Returns null when the list is null or nothing matches.
     */
    public Ad getAd(String position) {
        if (mAd == null) {
            return null;
        }
        for (int i = 0; i < mAd.size(); i++) {
            if (mAd.get(i) != null && position.equals(mAd.get(i).mPosition)) {
                return mAd.get(i);
            }
        }
        return null;
    }

    /**
     * Returns every slot whose position equals the argument, in list order, or an empty list when
     * none match. It expects a non-null mAd with non-null entries and non-null mPosition values.
     */
    public List<Ad> getWeatherBgAdInfo(String position) {
        List<Ad> mAdList = new ArrayList<>();
        for (int i = 0; i < mAd.size(); i++) {
            if (mAd.get(i).mPosition.equals(position)) {
                mAdList.add(mAd.get(i));
            }
        }
        return mAdList;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setEmpty(boolean empty) {
        this.mIsEmpty = empty;
    }

    @Override
    public String toString() {
        // Develop mode prints all fields, including nested ads and the avatar; otherwise it prints
        // the default class-name-and-hash text.
        if (MJLogger.isDevelopMode()){
            return "Advertisement{" +
                    "mUpdatetime=" + mUpdatetime +
                    ", mAd=" + mAd +
                    ", mAvatar=" + mAvatar +
                    ", mAvatarForceUpdate=" + mAvatarForceUpdate +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }

    /**
     * Non-static inner class, so each Ad keeps a reference to its enclosing Advertisement, and
     * serializing an Ad also serializes that instance.
     */
    public class Ad implements Serializable {

        private static final long serialVersionUID = 1L;
        public String mPosition = "";
        public Item mItem = new Item();
        public int mForceUpdate;
        public long mEndTime;
        public long mStartTime;

        /**
         * mForceUpdate 为 0 时返回 true
         */
        public boolean needShow() {
            // Any nonzero mForceUpdate, such as 1 or -1, returns false.
            return mForceUpdate == 0;
        }

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()){
                return "Ad{" +
                        "mPosition='" + mPosition + '\'' +
                        ", mItem=" + mItem +
                        ", mForceUpdate=" + mForceUpdate +
                        ", mEndTime=" + mEndTime +
                        ", mStartTime=" + mStartTime +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * Also a non-static inner class tied to an enclosing Advertisement instance.
     */
    public class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        public int mType;
        public String mTitle = "";
        public String mDescription = "";
        public String mIcon = "";
        public Image mImage = new Image();
        public String mUrl = "";
        public int mShowType;
        public long mId;
        public String mCallback = "";
        public String mIconCallback = "";

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()){
                return "Item{" +
                        "mType=" + mType +
                        ", mTitle='" + mTitle + '\'' +
                        ", mDescription='" + mDescription + '\'' +
                        ", mIcon='" + mIcon + '\'' +
                        ", mImage=" + mImage +
                        ", mUrl='" + mUrl + '\'' +
                        ", mShowType=" + mShowType +
                        ", mId=" + mId +
                        ", mCallback='" + mCallback + '\'' +
                        ", mIconCallback='" + mIconCallback + '\'' +
                        '}';
            }
            return super.toString();
        }
    }
}
