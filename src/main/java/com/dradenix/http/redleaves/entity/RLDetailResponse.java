/*
 * Holds the attraction detail returned for RLDetailRequest as public fields, including a list of
 * pictures with their sizes and the subscription state.
 */
package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class RLDetailResponse extends MJBaseRespRc {
    public long attraction_id;
    public String attraction_name;
    public String pic_url;
    public String state;
    public String current;
    public double lat;
    public double lon;
    public List<ScenePic> attraction_pic_list;
    public String distance;
    public String best_date;
    public String attraction_desc;
    public String attraction_traffic_info;
    public String attraction_tree_info;
    public String attraction_addr;

    public int sub_state;

    /**
     * Non-static inner class, so each instance needs an enclosing RLDetailResponse; code that
     * creates one directly must supply that outer instance.
     */
    public class ScenePic {
        public String attraction_pic_url;
        public int width;
        public int height;
        public String attraction_pic_id;
    }

}
