/*
 * Models the nowcast response: one RadarData carrying rain text, per-time Percent entries,
 * location of nearby rain and confirmation info. Nested types are Serializable with a fixed
 * serialVersionUID, so they can be passed whole between screens. RadarData also chooses which
 * banner text to show and shortens it for compact display.
 */
package com.dradenix.http.sfc.forecast;

import android.text.TextUtils;

import com.dradenix.http.R;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;

import java.io.Serializable;
import java.util.List;

public class ShortDataResp extends MJBaseRespRc {
    public RadarData radarData;
    private static final long ONE_HOUR = 3600000L;

    @Override
    public String toString() {
        return "ShortDataResp{" +
                "radarData=" + radarData +
                '}';
    }

    public static class RadarData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * These are the values expected in dataSource.
         */
        public static final int DATA_SOURCE_SHORT_API = 1;
        public static final int DATA_SOURCE_WEATHER_PROVIDER = 2;

        public String content;
        public String banner;//下雨文案
        public List<Percent> percent;
        public long timestamp;
        public String tips;
        public int rain;
        public int rcCode;
        public int dataSource;
        public int type;
        /**
         * Nearby rain coordinates.
         */
        public double nearRainLat;
        public double nearRainLon;
        public ConfirmInfo confirmInfo;
        public String rcMsg;
        public String noRainBanner;//未下雨文案
        public String noRainContent;

        /**
         * Uses noRainBanner whenever it is non-empty, else falls back to banner, which may itself
         * be null.
         */
        public CharSequence getBannerText() {
            if (!TextUtils.isEmpty(noRainBanner)) {
                return noRainBanner;
            }
            return banner;
        }

        /**
         * Null becomes "". Text over 10 characters is cut to its first 9 plus a suffix from
         * resources: 12 characters give 9 plus the suffix, while exactly 10 are returned whole.
         */
        public CharSequence getShorBannerText() {
            CharSequence bannerText = getBannerText();
            String text = bannerText == null ? "" : bannerText.toString();
            if (text.length() > 10) {
                // Needs the app context from AppDelegate to load the suffix string, so it must be
                // available before this is called.
                return text.subSequence(0, 9) + AppDelegate.getAppContext().getString(R.string.short_banner_has_more);
            } else {
                return text;
            }
        }

        @Override
        public String toString() {
            return "RadarData{" +
                    "content='" + content + '\'' +
                    ", banner='" + banner + '\'' +
                    ", percent=" + percent +
                    ", timestamp=" + timestamp +
                    ", tips='" + tips + '\'' +
                    ", rain=" + rain +
                    ", rcCode=" + rcCode +
                    ", rcMsg='" + rcMsg + '\'' +
                    ", noRainBanner='" + noRainBanner + '\'' +
                    ", noRainContent='" + noRainContent + '\'' +
                    '}';
        }
    }

    public static class ConfirmInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int comfirmIcon;
        public String comfirmIconDesc;
        public int isConfirm;
        public int confirmType;
        public String tip;

    }

    public static class Percent implements Serializable {
        private static final long serialVersionUID = 1L;
        public float percent;
        public long timestamp;
        public int icon;
        public String desc;

        /**
         * Only percent is set; timestamp, icon and desc keep their defaults until assigned.
         */
        public Percent(float percent) {
            this.percent = percent;
        }
    }

    public static class IconConvention implements Serializable {
        private static final long serialVersionUID = 1L;
        public int iconDay;
        public int iconNight;
        public String conditionDay;
        public String conditionNight;
    }
}
