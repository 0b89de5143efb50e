/*
 * Builds the leaf/get_attraction_info request, parsed into LeafResult, with the city, type, user
 * type and paging always sent.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.LeafResult;

public class LeafRequest extends RLBaseRequest<LeafResult> {
    /**
     * Sentinel compared by exact equality here and in RLGetSubscribeRequest; a coordinate equal to
     * it is left out of the request.
     */
    public static final double INVALID_COORDINATE = -11111;

    public LeafRequest(int cityId, double lat, double lon, int type, int pagePast, int pageLength, String pageCursor) {
        super("leaf/get_attraction_info");
        addKeyValue("city_id", cityId);
        addKeyValue("type", type);
        //老用户类型，0表示红叶用户
        addKeyValue("user_type", 0);
        if (lat != INVALID_COORDINATE)
            addKeyValue("longitude", lat);
        if (lon != INVALID_COORDINATE)
            addKeyValue("latitude", lon);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
