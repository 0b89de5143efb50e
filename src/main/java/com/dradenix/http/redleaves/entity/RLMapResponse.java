/*
 * Response for the maple map: the city's latitude and longitude, a leaf-colour forecast picture,
 * and attraction markers, each with id, name, picture count and coordinates.
 */
package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 赏枫地图: 城市位置、景点和变色预报图
 */
public class RLMapResponse extends MJBaseRespRc {
    public double city_lat;
    public double city_lon;
    public String maple_leaf_dye_pic;
    public List<MapPoint> attraction_list;

    public static class MapPoint {
        public int attractionId;
        public String attractionName;
        public int attractionPicNum;
        public double lat;
        public double lon;
    }
}
