/*
 * Holds monitoring points for the map: a list of stations with position, name, distance, value and
 * colour level, the update timestamp, and one station read from shortest_detail.
 */
package com.dradenix.http.weather.entity;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class AqiPointMapEntity extends MJBaseRespRc {
    /** response data*/
    public List<ResultBean> result;
    /** real time query last update time */
    public long update_timestamp;

    /**
     * Has the same ResultBean shape as the entries in result. It is null when the reply has no
     * shortest_detail.
     */
    @SerializedName(value = "shortest_detail")
    public ResultBean mShortestStation;
    public static class ResultBean implements Serializable {
        public double lat;
        public double lng;
        public String name;
        public double distance;
        public String city_name;
        public AqiBean detail;
        public int value;
        public int colour_level;
    }
}
