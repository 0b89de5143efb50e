/*
 * Thunderstorm map response: a shower description and grid points grouped by level, where each
 * group is a list of latitude/longitude pairs.
 */
package com.dradenix.http.thunderstorm;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 雷阵雨地图: 按等级的网格
 */
public class TsMapResponse extends MJBaseRespRc {
    public String shower_desc;
    public List<GridPointList> grid_point_list;

    public static class GridPointList {
        public int level;
        public List<Coordinate> coordinate_list;
    }

    public static class Coordinate {
        public double lat;
        public double lon;
    }
}
