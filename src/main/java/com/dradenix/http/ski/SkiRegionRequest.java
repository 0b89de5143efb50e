/*
 * Requests the ski list for one area, with query_type fixed at 3 (the value SkiNearbyRequest names
 * QUERY_REGION) and keyed by area_id rather than city_id.
 */
package com.dradenix.http.ski;

/**
 * 地域热门推荐
 *
 */

public class SkiRegionRequest extends SkiBaseRequest<SkiSpotResp> {
	public static final double INVALID_COORDINATE = -11111;

	public SkiRegionRequest(boolean member, final long areaId, final String pageCursor) {
		super("skiing/get_skiing_list");
		addKeyValue("query_type", 3);
		addKeyValue("area_id", areaId);
		addKeyValue("member", member ? 1 : 0); //0：未登陆;1:已登陆
		addKeyValue("page_length", 20);
		addKeyValue("page_cursor", pageCursor);
	}
}
