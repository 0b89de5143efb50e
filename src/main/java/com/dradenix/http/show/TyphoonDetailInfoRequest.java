/*
 * Requests details of one typhoon by its number and city id, adding coordinates only when the
 * caller says the location applies.
 */
package com.dradenix.http.show;

/**
 *获取台风详情接口
 */
public class TyphoonDetailInfoRequest extends ShowBaseRequest<TyphoonDetailList> {
	private static String detailPath = "json/typhoon/get_typhoon_detail";

	public TyphoonDetailInfoRequest(boolean isLocat, double lat, double lon, int cityId, String typhoon_num, int type) {
		super(detailPath);
		// When isLocat is false, lat and lon are ignored and not sent.
		if (isLocat) {
			addKeyValue("longitude", lon);
			addKeyValue("latitude", lat);
		}
		addKeyValue("city_id", cityId);
		addKeyValue("typhoon_num", typhoon_num);
	}

}
