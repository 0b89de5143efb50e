/*
 * Holds the parsed homepage reply: tags, attendees with a face string, a weather banner block, the
 * sibsidy list, and a separate isPullToRefresh flag.
 */
package com.dradenix.http.skywatchers.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 首页接口返回 对应 SkyWatchersHomeRequest
 */
public class SkyWatchersHomeResult extends MJBaseRespRc {
    public List<SkyWatchersTag> tag_list;
    public List<Attend> attend_list;
    public WeatherBean weather_bean;
    public List<Subsidy> sibsidy_list;

    public boolean isPullToRefresh;

    /**
     * The nested types are inner, non-static classes, so each instance is tied to an enclosing
     * SkyWatchersHomeResult.
     */
    public class Attend {
        public long sns_id;
        public String face;
    }

    public class WeatherBean implements Serializable {
        public String take_title;
        public int is_show_camera;
        public String picture_num;
        public String person_num;
        public String banner_pre;
        public String banner_background;
        public String h5_url;
    }

    public class Subsidy implements Serializable {
        public String nick;
        public long sns_id;
        public String city_name;
        public String sibsidy_num;
    }
}
