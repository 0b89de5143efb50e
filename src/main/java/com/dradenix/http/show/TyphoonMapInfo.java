/*
 * Response for the typhoon map: name and current position, the observed track as TyphoonMapDetail,
 * the forecast track as TyphoonForecast, and the wind circles.
 */
package com.dradenix.http.show;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 台风地图: 实况路径、预报路径和风圈
 */
public class TyphoonMapInfo extends MJBaseRespRc {
    public String typhoon_name;
    public double typhoon_latitude;
    public double typhoon_longitude;
    public List<TyphoonMapDetail> typhoon_point_info_list;
    public List<TyphoonForecast> typhoon_forecase_list;
    public List<WindCircle> wind_circle_list;
}
