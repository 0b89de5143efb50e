/*
 * Snow map reply with a level and a description, plus grid cells or cities, each carrying a level
 * and lat/lon points.
 */
package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 降雪地图: 0 为网格(grid_list), 否则为城市(city_list)
 */
public class SnowDetailResp extends MJBaseRespRc {
    public int type;
    public String snow_level;
    public String snow_desc;
    public List<GridList> grid_list;
    public List<CityList> city_list;

    public static class CityList {
        public int level;
        /**
         * A city reuses the grid's point type for its single coordinate.
         */
        public GridList.CoordinateList coordinate;
    }

    public static class GridList {
        public int level;
        public List<CoordinateList> coordinate_list;

        public static class CoordinateList {
            public double lat;
            public double lon;
        }
    }
}
