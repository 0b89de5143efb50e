/*
 * Paged response of flower spots: a cursor, a more-pages flag, the location source and a list of
 * spot entries.
 */
package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

@SuppressWarnings("unused")
public class RapeFlowersSpotResp  extends MJBaseRespRc {
    /**
     * Shares its key with the page_cursor parameter that the list requests accept; has_more is an
     * int, not a boolean.
     */
    public String page_cursor;
    public int has_more;
    public int distance_type;//位置来源字段 1:gps定位  2:城迁 3:中心点距离

    public List<ListBean> list;

    /**
     * Also used for the list and ranks entries of RapeFlowersInfoResp.
     */
    public static class ListBean {
        public int type;
        public String city_name;
        public String province_name;
        public boolean noDivider; // 是否删除分割线，UI需要

        public int spot_id;
        public String spot_name;
        public String spot_pic;
        public String spot_state;// 花期面板状态文字描述
        public String spot_next_state; // 对应距离多少天花期状态文字描述
        public String spot_next_state_time;// 对应花期状态时间
        /**
         * A float, unlike the double coordinates used elsewhere in this package.
         */
        public float distance;
    }
}
