/*
 * Builds the ski list query used by the main, nearby and region screens and parses the reply into
 * SkiSpotResp, whose cursor supports paging.
 */
package com.dradenix.http.ski;

import android.text.TextUtils;

/**
 * 滑雪热门推荐（包含经纬度）
 *
 */

public class SkiNearbyRequest extends SkiBaseRequest<SkiSpotResp> {
	/**
	 * Sentinel for an unknown coordinate: a longitude or latitude equal to it is not sent, and
	 * SkiFeedBackRequest and SkiInfoRequest also test against it.
	 */
	public static final double INVALID_COORDINATE = -11111;
	//主界面
	public static final int    QUERY_MAIN         = 1;
	//我附近界面
	public static final int    QUERY_NEAR         = 2;
	//区域
	public static final int    QUERY_REGION       = 3;

	/**
	 * queryType takes one of the QUERY_ constants, and areaId is sent under the city_id key.
	 */
	public SkiNearbyRequest(boolean member, final int queryType, final long areaId, final double longitude,
	                        final double latitude, int distanceBy,
	                        final String pageCursor) {
		super("skiing/get_skiing_list");
		addKeyValue("member", member ? 1 : 0);
		addKeyValue("query_type", queryType);
		addKeyValue("city_id", areaId);
		if (longitude != INVALID_COORDINATE) {
			addKeyValue("lon", longitude);
		}
		if (latitude != INVALID_COORDINATE) {
			addKeyValue("lat", latitude);
		}
		addKeyValue("distance_type", distanceBy);
		addKeyValue("page_length", 20);
		if (!TextUtils.isEmpty(pageCursor)) {
			addKeyValue("page_cursor", pageCursor);
		}
	}
}
