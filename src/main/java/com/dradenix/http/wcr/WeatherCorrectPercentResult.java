/*
 * Serializable together with its nested list type, so the whole result can be serialized. The
 * nested class must stay Serializable, or serializing a result with a non-null list throws
 * NotSerializableException.
 */
package com.dradenix.http.wcr;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 天气纠错: 各天气的反馈比例, 以及用户上一次的反馈和贡献
 */
public class WeatherCorrectPercentResult extends MJBaseRespRc implements Serializable {
    public List<CorrectInfoList> correct_info_list;
    /** 上一次反馈 */
    public String location;
    public long feedback_time;
    public int from_weather_id;
    public int to_weather_id;
    /** 本次反馈帮助到的人数 */
    public long current;
    /** 贡献 */
    public long total;
    public long feedback_num;
    public long adoptNum;
    public long score;

    /**
     * The percent arrives as text with its sign, so it is ready for display; strip the % before
     * parsing it as a number.
     */
    public static class CorrectInfoList implements Serializable {
        public int weather_id;
        /** 如 "35%" */
        public String correct_percent;
    }
}
