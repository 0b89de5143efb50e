/*
 * Posts ski-spot feedback as JSON and sends each field only when it holds a usable value.
 */
package com.dradenix.http.ski;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class SkiFeedBackRequest extends SkiBaseRequest<MJBaseRespRc> {

	public SkiFeedBackRequest(int skiingId, int cityId, int sri, int sqi, double lat, double lon) {
		super("skiing/feed_back");
		// Zero or negative ids and index values count as absent and are not sent; for example, sri
		// 0 leaves the sri key out.
		if (cityId > 0) {
			addKeyValue("city_id", cityId);
		}
		if (skiingId > 0) {
			addKeyValue("skiing_id", skiingId);
		}
		// A coordinate equal to SkiNearbyRequest.INVALID_COORDINATE is left out, and lon and lat
		// are checked separately, so one can be sent without the other.
		if (lon != SkiNearbyRequest.INVALID_COORDINATE) {
			addKeyValue("lon", lon);
		}
		if (lat != SkiNearbyRequest.INVALID_COORDINATE) {
			addKeyValue("lat", lat);
		}
		if (sri > 0) {
			addKeyValue("sri", sri);
		}
		if (sqi > 0) {
			addKeyValue("sqi", sqi);
		}
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}
