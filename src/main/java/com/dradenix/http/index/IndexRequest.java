/*
 * Fetches a life index page for a type, area, city and day, parsed into IndexResp.
 */
package com.dradenix.http.index;

import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 生活指数详情页
 */
public class IndexRequest extends MJToEntityRequest<IndexResp> {

    /**
     * @param date today, tomorrow or dayaftertomorrow
     */
    public IndexRequest(String indexType, String indexArea, int cityId, String date, int period, String level) {
        super("https://idx.api.weatherapp.example/json/index/index_page");
        addKeyValue("index_type", indexType);
        addKeyValue("index_area", indexArea);
        addKeyValue("city_id", cityId);
        addKeyValue("date", date);
        addKeyValue("period", period);
        // level is sent as a string here, while the article request sends it as an int.
        addKeyValue("level", level);
    }
}
