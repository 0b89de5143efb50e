/*
 * Builds a paged flower spot list request, and holds the coordinate sentinel and query type values
 * that other requests in this package use.
 */
package com.dradenix.http.rapeflowers;

import android.text.TextUtils;

public class RapeFlowersNearbyRequest  extends RapeFlowersBaseRequest<RapeFlowersSpotResp> {
    /**
     * A lon or lat equal to this value is not sent; the test is an exact != comparison, so only
     * this exact value suppresses a coordinate.
     */
    public static final double INVALID_COORDINATE=-11111;
    /**
     * Values for query_type; RapeFlowersRegionRequest writes the literal 3, the same value as
     * QUERY_REGION.
     */
    public static final int QUERY_MAIN=1;
    public static final int QUERY_NEAR=2;
    public static final int QUERY_REGION=3;
    public RapeFlowersNearbyRequest(boolean isMember, int queryType, long cityId, double lon, double lat, int distanceType, String pageCursor) {
        super("rapeseed/get_rapeseed_list");
        addKeyValue("member", isMember?1:0);
        addKeyValue("query_type", queryType);
        addKeyValue("city_id", cityId);
        if(lon!=INVALID_COORDINATE){
            addKeyValue("lon", lon);
        }
        if(lat!=INVALID_COORDINATE){
            addKeyValue("lat", lat);
        }
        addKeyValue("distance_type", distanceType);  //位置来源字段 1:gps定位  2:城迁 3:中心点距离
        // The page size is fixed at 20, and a cursor is added only when it is non-empty.
        addKeyValue("page_length", 20); // 分页size
        if(!TextUtils.isEmpty(pageCursor)) {
            addKeyValue("page_cursor", pageCursor);
        }
    }
}
