/*
 * Requests the hot-city list. The relative path is appended to the UGC host, which ends with a
 * slash, and the reply is parsed into HotCityListResp.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.HotCityListResp;

/**
 * 热门城市列表
 */
public class HotCityListRequest extends UGCBaseRequest<HotCityListResp> {

    public HotCityListRequest() {
        super("json/weather/city/get_hot_city");
    }
}
