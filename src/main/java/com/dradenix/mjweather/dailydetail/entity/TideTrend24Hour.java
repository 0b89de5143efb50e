/*
 * Holds one point of a 24-hour tide trend. It has public fields alongside its setters, and
 * toString prints every field for logging.
 */
package com.dradenix.mjweather.dailydetail.entity;

/**
 * 潮汐 24 小时趋势中的一个点：时间（秒）、潮高（厘米）、横轴文字，以及高潮/低潮点上的文字
 */
public class TideTrend24Hour {

    /**
     * Time in seconds, per the class description.
     */
    public long time;
    public String date;
    public String hour;
    public int level;
    public String content;
    /**
     * 港口的潮高基准面（米），曲线上画作海平面
     */
    public float mSeaLevel;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSeaLevel(float seaLevel) {
        mSeaLevel = seaLevel;
    }

    @Override
    public String toString() {
        return "TideTrend24Hour{time=" + time + ", date=" + date + ", hour=" + hour + ", level=" + level
                + ", content=" + content + ", seaLevel=" + mSeaLevel + '}';
    }
}
