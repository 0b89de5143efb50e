/*
 * Builds a paged request for the the_charts ranking of a city within its parent city. page and
 * rows are sent unchanged, with no range checks here.
 */
package com.dradenix.http.wcr;

/**
 * 天气校正相关
 */
public class WeatherCorrectRankRequest extends WcrBaseRequest<WeatherCorrectRankResp> {
    public WeatherCorrectRankRequest(final int parentCityId, final int cityId, final int page, final int rows) {
        super("weather_correct/json/correct/the_charts");
        addKeyValue("parent_city_id", parentCityId);
        addKeyValue("city_id", cityId);
        addKeyValue("page", page);
        addKeyValue("rows", rows);
    }
}
