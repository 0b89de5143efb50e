/*
 * Builds a request for the ranking categories of one city, keyed by city_id.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.RankCategoryResp;

public class RankCategoryRequest extends UGCBaseRequest<RankCategoryResp> {

    public RankCategoryRequest(String cityId) {
        super("json/liveview/ranking/new_category");
        addKeyValue("city_id", cityId);
    }
}
