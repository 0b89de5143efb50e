/*
 * Queries the ski list endpoint and parses the reply into SkiInfoResp, which includes area
 * groupings; the parameters match SkiNearbyRequest except that areaId is an int.
 */
package com.dradenix.http.ski;

import android.text.TextUtils;

public class SkiInfoRequest extends SkiBaseRequest<SkiInfoResp> {
	public SkiInfoRequest(boolean member, int queryType, int areaId, double lon, double lat,
	                      int distanceType, String pageCursor) {
		super("skiing/get_skiing_list");
		// member is sent as 1 or 0 rather than as a boolean.
		addKeyValue("member", member ? 1 : 0);
		addKeyValue("query_type", queryType);
		addKeyValue("city_id", areaId);
		if (lon != SkiNearbyRequest.INVALID_COORDINATE) {
			addKeyValue("lon", lon);
		}
		if (lat != SkiNearbyRequest.INVALID_COORDINATE) {
			addKeyValue("lat", lat);
		}
		addKeyValue("distance_type", distanceType);
		// The page size is fixed at 20, and a null or empty pageCursor leaves the page_cursor key
		// out.
		addKeyValue("page_length", 20);
		if (!TextUtils.isEmpty(pageCursor)) {
			addKeyValue("page_cursor", pageCursor);
		}
	}
}
