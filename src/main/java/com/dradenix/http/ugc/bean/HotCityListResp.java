/*
 * Hot cities grouped by source: each group has an integer source code and its cities, and each
 * city has an id and a name.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 热门城市，按来源分组
 */
public class HotCityListResp extends MJBaseRespRc {
    public List<HotCityList> hot_city_list;

    public static class HotCityList implements Serializable {
        public int hot_city_source;
        public List<HotCityItem> hot_city_data_list;
    }

    public static class HotCityItem implements Serializable {
        public int city_id;
        public String city_name;
    }
}
