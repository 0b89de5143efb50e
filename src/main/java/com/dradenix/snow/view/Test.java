/*
 * A plain data holder with public fields and no behaviour. It holds one RcBean, one CityinfoBean,
 * and lists of history and rank entries, each a static nested class of named fields.
 */
package com.dradenix.snow.view;

import java.util.List;

public class Test {
    public RcBean rc;
    public CityinfoBean cityinfo;
    public List<HistoriesBean> histories;
    public List<RanksBean> ranks;

    public static class RcBean {
        public int c;
    }

    public static class CityinfoBean {
        public int city_id;
        public String city_name;
        public String province;
        public int snow_depth;
        public int pb_time;
        public int draft_type;
        public int internal;
        public String draft_type_str;
    }

    public static class HistoriesBean {
        public int snow_depth;
        public long pb_time;
    }

    public static class RanksBean {
        public int city_id;
        public String city_name;
        public String province;
        public int snow_depth;
        /**
         * pb_time here is an int, while HistoriesBean holds it as a long.
         */
        public int pb_time;
        public int local;
    }
}
