/*
 * Wraps the list of matched cities returned by a city search.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SearchCityResp extends MJBaseRespRc {
    public List<CitySearchResultData> city_list;
}
