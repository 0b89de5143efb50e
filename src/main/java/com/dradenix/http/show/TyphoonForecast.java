/*
 * Serializable forecast point on a typhoon track, with timestamp, position, and intensity, central
 * pressure and speed as strings.
 */
package com.dradenix.http.show;

import java.io.Serializable;

/**
 * 台风路径上的一个预报点
 */
public class TyphoonForecast implements Serializable {
    public long time_stamp;
    public double latitude;
    public double longitude;
    /** 强度 */
    public String level;
    public String center_pressure;
    public String speed;
}
