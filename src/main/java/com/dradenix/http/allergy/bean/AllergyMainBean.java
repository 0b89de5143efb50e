/*
 * Response for the allergy main page: a city name, a description and three lists, for daily
 * forecasts, hourly forecasts and level shares. The nested item types implement Serializable, so
 * single items can be passed on through Java serialization.
 */
package com.dradenix.http.allergy.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 过敏指数首页
 */
public class AllergyMainBean extends MJBaseRespRc {
    public String cityName;
    public String mDescription;
    public List<WeekForecast> mWeekForecast;
    public List<HourForecast> mHourForecast;
    /**
     * Each entry holds only a percent value and carries no level field, so a level can only be
     * told from the entry's position in the list.
     */
    public List<IncidentPercent> mIncidentPercent;

    public static class WeekForecast implements Serializable {
        /** 秒 */
        public long pub_time;
        /** 过敏等级 */
        public int incident;
        /** 主要过敏源代码 */
        public String allergy;
    }

    public static class HourForecast implements Serializable {
        /** 秒 */
        public long pub_time;
        /**
         * Same level scale as WeekForecast.incident.
         */
        public int incident;
    }

    /**
     * 各等级所占比例
     */
    public static class IncidentPercent implements Serializable {
        public double percent;
    }
}
