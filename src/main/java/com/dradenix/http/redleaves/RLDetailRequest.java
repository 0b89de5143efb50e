/*
 * Builds the attraction detail request, parsed into RLDetailResponse.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLDetailResponse;

public class RLDetailRequest extends RLBaseRequest<RLDetailResponse> {
    public RLDetailRequest(long spotId, long cityID, boolean hasLatLon, double lat, double lon, int country) {
        super("leaf/get_attraction_detail");
        addKeyValue("type", 0);
        addKeyValue("attraction_id", spotId);
        // When country is COUNTRY_JP, both coordinates and city_id are left out even if hasLatLon
        // is true, so only type, attraction_id and country are sent.
        if (hasLatLon && country != RLSearchRequest.COUNTRY_JP) {
            addKeyValue("lat", lat);
            addKeyValue("lon", lon);
        }
        if (country != RLSearchRequest.COUNTRY_JP) {
            addKeyValue("city_id", cityID);
        }
        addKeyValue("country", country);
    }
}
