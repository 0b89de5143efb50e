/*
 * Response bean shared by the snow detail and snow page requests. It holds a city summary, a
 * ranked list and a history list, each typed by one of the nested static classes below.
 */
package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SnowRecordInfo extends MJBaseRespRc {
    public boolean isEmpty;
    public List<RanksBean> ranks;
    public List<HistoriesBean> histories;

    public CityInfoBean cityinfo;

    public static class CityInfoBean {
        public String city_name;
        public String province;
        public double snow_depth;
        public int draft_type;
        public String draft_type_str;
        public long pb_time;
        public int city_id;
    }

    /**
     * Also used as the element type of SnowRecordHistory.list, so changing these fields changes
     * both responses.
     */
    public static class HistoriesBean {
        public double snow_depth;
        public long pb_time;
        public int new_year;
    }

    public static class RanksBean {
        public String city_name;
        public int city_id;
        public String province;
        public long pb_time;
        public double snow_depth;
        public int local;
        public int seq;
    }
}
