/*
 * Builds a request that looks up city information for a coordinate pair, posting lat and lng as
 * encrypted JSON to city/get_cityinfo_by_latlng.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.CityinfoResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GetCityinfoByLatlngRequest extends BasePostcardRequest<CityinfoResult> {
	/**
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	public GetCityinfoByLatlngRequest(double lat, double lng) {
		super("city/get_cityinfo_by_latlng");
		addKeyValue("lat", lat);
		// Latitude is added before longitude; both go as double values without range checks.
		addKeyValue("lng", lng);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}
