/*
 * Heatstroke index home data: a publish time, a text and an image, the current grade for four
 * groups, a table that explains each grade, and hourly and daily grade forecasts.
 */
package com.dradenix.http.sunstroke.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 中暑指数首页: 各人群的等级、逐时和逐日预报
 */
public class SunstrokeMainBean extends MJBaseRespRc {
    /** 发布时间, 秒 */
    public long pubTime;
    public String draft;
    public String imageUrl;
    /** 成人、老人儿童、户外、宠物的等级 */
    public int adult;
    public int seniorchild;
    public int outdoor;
    public int pet;
    /**
     * Match a grade against gradeRelation.grade to find its desc and note.
     */
    public List<gradeRelation> gradeRelation;
    /**
     * Forecast times are in seconds, so multiply by 1000 before building a java.util.Date:
     * 1600000000 s becomes 1600000000000 ms.
     */
    public List<hourForecast> hourForecast;
    public List<dailyForecast> dailyForecast;

    /**
     * 等级说明
     */
    public static class gradeRelation {
        public int grade;
        public String desc;
        public String note;
    }

    public static class hourForecast {
        /** 秒 */
        public long pubTime;
        public int grade;
        /** 湿球黑球温度 */
        public float wbgt;
    }

    public static class dailyForecast {
        /** 秒 */
        public long pubTime;
        public int grade;
    }
}
