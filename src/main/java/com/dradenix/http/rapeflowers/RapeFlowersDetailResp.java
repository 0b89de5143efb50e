/*
 * Response for one flower spot's detail: name, picture, state, place, traffic and description,
 * coordinates, season dates, a picture list and the subscription flag.
 */
package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 某个景点详情返回，这个东西和按区域搜索返回有所区别景点id是spot_id
 */
@SuppressWarnings("unused")
public class RapeFlowersDetailResp extends MJBaseRespRc {
    /**
     * Typed long here, whereas RapeFlowersSpotResp.ListBean declares spot_id as int.
     */
    public long spot_id;
    public String spot_name;
    public String spot_pic;
    public String spot_state;
    public String city_name;
    public String province_name;
    public String spot_traffic;
    public String spot_desc;
    public double lat, lon;
    /**
     * The season dates stay as strings, since nothing here parses them.
     */
    public String begin_date, best_date, end_date;
    public List<String> pic_list;
    public boolean has_sub; //是否订阅
}
