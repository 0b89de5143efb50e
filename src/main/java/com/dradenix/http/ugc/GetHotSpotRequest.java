/*
 * Builds a request for the scenic spots of one city, keyed by city_id.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.SearchCityResp;

public class GetHotSpotRequest extends UGCBaseRequest<SearchCityResp> {

    public GetHotSpotRequest(String cityId) {
        super("json/weather/city/get_scenic_city");
        addKeyValue("city_id", cityId);
    }

}
