/*
 * Each of the six pollutants pm25, pm10, so2, no2, o3 and co has five fields in the same pattern:
 * an int, a string value, a level, a description and an int colour level. Adding a pollutant means
 * repeating all five under a new prefix.
 */
package com.dradenix.http.weather.entity;

import java.io.Serializable;

/**
 * 各污染物的浓度、等级、说明和颜色等级
 */
public class AqiBean implements Serializable {
    public int pm25;
    public String pm25_value;
    public String pm25_level;
    public String pm25_desc;
    public int pm25_colour;
    public int pm10;
    public String pm10_value;
    public String pm10_level;
    public String pm10_desc;
    public int pm10_colour;
    public int so2;
    public String so2_value;
    public String so2_level;
    public String so2_desc;
    public int so2_colour;
    public int no2;
    public String no2_value;
    public String no2_level;
    public String no2_desc;
    public int no2_colour;
    public int o3;
    public String o3_value;
    public String o3_level;
    public String o3_desc;
    public int o3_colour;
    public int co;
    public String co_value;
    public String co_level;
    public String co_desc;
    public int co_colour;
}
