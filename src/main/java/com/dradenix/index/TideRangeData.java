/*
 * Plain holder for one tide turn; its fields are public, and dayDate has a setter but no getter.
 */
package com.dradenix.index;

/**
 * 一次高潮或低潮：时刻（毫秒）、显示的时间、当天日期和潮位（厘米）
 */
public class TideRangeData {
    public long time;
    /** 显示用的时间，如 "08:24" */
    public String date;
    /** 所在日期 */
    public String dayDate;
    public int level;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
