/*
 * Response for one day's detail: a CalendarBean with date, weekday, lunar day, special day and the
 * suitable and avoided activities, plus a source string.
 */
package com.dradenix.http.sch;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 日详情: 黄历和星座
 */
public class DailyDetailEntity extends MJBaseRespRc {
    public CalendarBean calendar;
    public String source;

    public static class CalendarBean {
        public String day;
        public int week_day;
        public String lunar_day;
        public String special_day;
        /** 宜 */
        public String suitable;
        /** 忌 */
        public String bogey;
    }
}
