/*
 * One page of the city ranking: a cursor, a more flag, the located city's own rank, and the ranked
 * cities, each with a few pictures.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 城市排行榜；is_more 为 1 时还有下一页
 */
public class CityRankResult extends MJBaseRespRc {
    public String page_cursor;
    public int is_more;
    public LocationRank location_rank;
    public List<CityRank> city_list;

    public static class CityRank implements Serializable {
        public long id;
        public String name;
        public int rank;
        /**
         * The score is held as a String, not a number, both here and in LocationRank.
         */
        public String score;
        /**
         * 1 为上升，其他为下降
         */
        public int trend;
        public int browse_num;
        public List<Picture> picture_list;
    }

    /**
     * 定位城市的排名，rank 为 0 表示未上榜
     */
    public static class LocationRank implements Serializable {
        public String city_name;
        public int rank;
        public String score;
    }

    /**
     * One picture of a ranked city: its id, URL, width and height.
     */
    public static class Picture implements Serializable {
        public long picture_id;
        public String url;
        public int width;
        public int height;
    }
}
