/*
 * Serializable summary of one typhoon: number, name, descriptions, update time, its position and
 * the user's position, and its wind circles; TyphoonDetailList holds a list of these.
 */
package com.dradenix.http.show;

import java.io.Serializable;
import java.util.List;

/**
 * 一个台风的概况, 以及它与用户位置的关系
 */
public class TyphoonDetailInfo implements Serializable {
    public String typhoon_num;
    public String typhoon_name;
    public String typhoon_desc;
    public String typhoo_oper_desc;
    public long update_time;
    public double typhoon_latitude;
    public double typhoon_longitude;
    public double user_latitude;
    public double user_longitude;
    public List<WindCircle> wind_circle_list;
}
