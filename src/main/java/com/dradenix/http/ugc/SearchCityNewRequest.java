/*
 * Sends a city search keyword to the same path as SearchCityRequest, but through
 * SearchCityBaseRequest.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.SearchCityResp;

/**
 * 搜索城市
 */
public class SearchCityNewRequest extends SearchCityBaseRequest<SearchCityResp> {

    public SearchCityNewRequest(String keyWord) {
        super("json/weather/city/search");
        addKeyValue("search_word", keyWord);
    }

}
