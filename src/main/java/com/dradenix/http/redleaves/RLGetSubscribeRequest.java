/*
 * Builds the attraction/list request, parsed into RLGetSubscribeResult, with type 0 and the city
 * always sent.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLGetSubscribeResult;

public class RLGetSubscribeRequest extends RLBaseRequest<RLGetSubscribeResult> {

    public RLGetSubscribeRequest(int cityId, double lat, double lon) {
        super("attraction/list");
        addKeyValue("type", 0);
        addKeyValue("city_id", cityId);
        // Each coordinate is skipped when it equals LeafRequest.INVALID_COORDINATE.
        if (lat != LeafRequest.INVALID_COORDINATE)
            addKeyValue("longitude", lat);
        if (lon != LeafRequest.INVALID_COORDINATE)
            addKeyValue("latitude", lon);
    }

}
