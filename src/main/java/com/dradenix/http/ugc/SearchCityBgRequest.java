/*
 * Builds a request with no parameters for the city-search background data.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.CitySearchBgData;

public class SearchCityBgRequest extends UGCBaseRequest<CitySearchBgData> {

    public SearchCityBgRequest() {
        super("json/weather/city/get_background");
    }

}
