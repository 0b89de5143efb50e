/*
 * Requests the homepage data for one city, sending city_id and parsing the reply into
 * SkyWatchersHomeResult.
 */
package com.dradenix.http.skywatchers;

import com.dradenix.http.skywatchers.entity.SkyWatchersHomeResult;

/**
 * 首页网络接口
 */
public class SkyWatchersHomeRequest extends BaseSkyWatchersRequest<SkyWatchersHomeResult> {
    public SkyWatchersHomeRequest(int cityId) {
        super("weather/json/homepage");
        addKeyValue("city_id", cityId);
    }
}
