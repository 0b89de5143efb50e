/*
 * Holds one forecast point of a typhoon: type, time, position, central pressure, wind speed and
 * wind circle symbol.
 */
package com.dradenix.http.show.entity;

import java.io.Serializable;

public class TyphoonForecastInfo implements Serializable {
    public String typhoon_type; // 台风种类
    public long update_time;
    public double lat; // 纬度
    public double lon; // 经度
    public int mslp; // 中心气压
    public double speed; // 中心风速
    public int symbol; // 风圈标识
}
