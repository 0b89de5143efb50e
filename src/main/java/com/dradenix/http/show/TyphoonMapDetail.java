/*
 * Serializable observed point on a typhoon track; it matches TyphoonForecast but adds central wind
 * power and names its time field time.
 */
package com.dradenix.http.show;

import java.io.Serializable;

/**
 * 台风路径上的一个实况点
 */
public class TyphoonMapDetail implements Serializable {
    public long time;
    public double latitude;
    public double longitude;
    /** 强度 */
    public String level;
    public String center_pressure;
    public String center_wind_power;
    public String speed;
}
