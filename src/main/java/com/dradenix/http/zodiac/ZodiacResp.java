/*
 * Response for a single fortune page, held in public fields: the sign's details, per-category
 * fortunes, score trends, lucky items, and source, url and summary strings.
 */
package com.dradenix.http.zodiac;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class ZodiacResp extends MJBaseRespRc {

    public ConstellationBean constellation;
    public boolean isSuccess;

    public List<FortunesBean> fortunes;

    public List<TrendsBean> trends;

    public List<LucksBean> lucks;

    public String source;

    public String url;

    public String summary;
    public static class ConstellationBean {
        public int id;
        public String icon;
        public String date;
        public String name;
        public String en_name;
    }

    public static class FortunesBean {
        public String content;
        public String icon;
        public int level;
        public String fortune_type_str;
    }

    /**
     * One fortune category, named by type, text and color, with a list of daily points. Each point
     * carries a score, a publish time, and x and y values.
     */
    public static class TrendsBean {
        public String fortune_type_str;
        public int fortune_type;
        public String fortune_type_color;

        public List<DayTrendBean> day_trend;

        public static class DayTrendBean {
            public int score;
            public long publish_time;
            public int x;
            public int y;
        }
    }

    public static class LucksBean {
        public String lucky_title;
        public String lucky_value;
    }

}
