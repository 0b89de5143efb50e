/*
 * One page of ski list results parsed from JSON. When has_more is set, page_cursor can be passed
 * back as pageCursor to SkiNearbyRequest or SkiRegionRequest to get the following page.
 */
package com.dradenix.http.ski;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SkiSpotResp extends MJBaseRespRc {

    public int has_more;
    public int distance_type;
    public String page_cursor;

    public List<ListBean> list;

    public static class ListBean {
        public int type;//		:	类型(1:雪场;2:雪票)
        public int skiing_id;
        public String skiing_name;
        public String sri_name;//		:	雪场雪道指数区间名字
        public String sqi_name;//		:	雪场雪质指数区间名字
        public float distance;
        public int recommend;//		:	推荐指数(1-5)
        public String url;//		:	雪场介绍页面
        public boolean noDivider; //是否画线
    }
}
