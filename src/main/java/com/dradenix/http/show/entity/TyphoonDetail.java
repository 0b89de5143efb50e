/*
 * Holds one typhoon's name, code, update time and its lists of forecast points and past track
 * points.
 */
package com.dradenix.http.show.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class TyphoonDetail extends MJBaseRespRc {
    public String typhoon_name; // 台风名称
    public String typhoon_code; //  台风代码
    public String draf;
    public String update_time;
    public List<TyphoonForecastInfo> forecasts;
    public List<TyphoonTrack> tracks;
}
