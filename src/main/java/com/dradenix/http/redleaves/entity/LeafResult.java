/*
 * Response for the maple-viewing home: city info with best viewing date and state level, a ranking
 * list of Spot, and nearby attractions as Spot.
 */
package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 赏枫首页: 城市信息和景点排行
 */
public class LeafResult extends MJBaseRespRc {
    public CityinfoBean cityinfo;
    public List<Spot> ranks;
    /** 附近景点 */
    public List<Spot> attractions;

    public static class CityinfoBean {
        public String city_name;
        /** 最佳观赏时间 */
        public String best_date;
        /** 红叶状态等级 */
        public int city_attraction_state;
    }
}
