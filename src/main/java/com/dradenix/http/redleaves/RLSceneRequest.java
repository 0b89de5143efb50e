/*
 * Builds the same leaf/get_attraction_info request as LeafRequest but parses it into
 * RLSceneResponse and sends no user_type. Both coordinates are always sent with no sentinel check,
 * so -11111 would go out as is.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLSceneResponse;

public class RLSceneRequest extends RLBaseRequest<RLSceneResponse> {
    public RLSceneRequest(int cityId, double lat, double lon, int type, int pagePast, int pageLength, String pageCursor) {
        super("leaf/get_attraction_info");
        addKeyValue("city_id", cityId);
        addKeyValue("type", type);
        addKeyValue("longitude", lat);
        addKeyValue("latitude", lon);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
