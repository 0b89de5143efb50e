/*
 * Contribution ranking: user_info holds one user's score and counts, and list holds the ranked
 * entries.
 */
package com.dradenix.http.wcr;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 天气纠错贡献排行
 */
public class WeatherCorrectRankResp extends MJBaseRespRc {
    public String parent_city_name;
    public CorrectInfo user_info;
    public List<RankInfo> list;

    /**
     * These nested classes are static and, unlike those in WeatherCorrectPercentResult, are not
     * Serializable.
     */
    public static class CorrectInfo {
        public long score;
        public long correct_num;
        public long photo_correct_num;
        public long adopt_num;
    }

    public static class RankInfo {
        public int rank;
        public String nick_name;
        public String head_portrait;
        public long score;
        public int itemType;
    }
}
