/*
 * Requests one page of a city's rank list, parsed into SkyWatchersRankListResult. It uses the same
 * paging keys as the picture list request, with pageSize as page_past.
 */
package com.dradenix.http.skywatchers;

import com.dradenix.http.skywatchers.entity.SkyWatchersRankListResult;

public class SkyWatchersRankListRequest extends BaseSkyWatchersRequest<SkyWatchersRankListResult> {
    public SkyWatchersRankListRequest(long cityId, int pageSize, int pageNum, String pageCursor) {
        super("weather/json/rank_list");
        addKeyValue("city_id", cityId);
        addKeyValue("page_past", pageSize);
        addKeyValue("page_length", pageNum);
        addKeyValue("page_cursor", pageCursor);
    }
}
