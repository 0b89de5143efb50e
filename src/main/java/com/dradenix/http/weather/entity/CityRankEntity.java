/*
 * Air quality ranking of cities. is_currentCity comes as an int while is_located is a boolean, so
 * the two are checked differently.
 */
package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 空气质量城市排行
 */
public class CityRankEntity extends MJBaseRespRc {
    public List<ResultBean> result;

    public static class ResultBean {
        public int city_id;
        public String city_name;
        public String province_name;
        public int aqi;
        public int colour_level;
        public int is_currentCity;
        /** 客户端标记: 定位城市 */
        public boolean is_located;
    }
}
