/*
 * Sends a city search keyword as search_word through the UGC base request.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.SearchCityResp;

/**
 * 搜索城市
 */
public class SearchCityRequest extends UGCBaseRequest<SearchCityResp> {

    public SearchCityRequest(String keyWord) {
        super("json/weather/city/search");
        addKeyValue("search_word", keyWord);
    }
}
