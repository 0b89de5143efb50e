/*
 * Builds the flower list request whose response is RapeFlowersInfoResp, using the same endpoint
 * and keys as RapeFlowersNearbyRequest but taking cityId as an int.
 */
package com.dradenix.http.rapeflowers;

import android.text.TextUtils;

public class RapeFlowersInfoRequest extends RapeFlowersBaseRequest<RapeFlowersInfoResp> {

    public RapeFlowersInfoRequest(boolean isMember, int queryType, int cityId, double lon, double lat, int distanceType, String pageCursor) {
        super("rapeseed/get_rapeseed_list");
        addKeyValue("member", isMember ? 1 : 0);
        addKeyValue("query_type", queryType);
        addKeyValue("city_id", cityId);
        // Coordinates equal to the sentinel are omitted: lon -11111 with lat 30.2 sends only lat.
        if (lon != RapeFlowersNearbyRequest.INVALID_COORDINATE) {
            addKeyValue("lon", lon);
        }
        if (lat != RapeFlowersNearbyRequest.INVALID_COORDINATE) {
            addKeyValue("lat", lat);
        }
        addKeyValue("distance_type", distanceType);  //位置来源字段 1:gps定位  2:城迁 3:中心点距离
        addKeyValue("page_length", 20); // 分页size
        // TextUtils.isEmpty treats null and "" alike, so a request without a cursor sends no
        // page_cursor.
        if (!TextUtils.isEmpty(pageCursor)) {
            addKeyValue("page_cursor", pageCursor);
        }
    }
}
