/*
 * Builds the entrance-list request under MeBaseRequest's host, with the response parsed into
 * MeServiceEntity. The caller's map is added first, then an optional filter.
 */
package com.dradenix.http.me;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * <p>Description:获取我的服務</p>
 */
public class GetMeServiceInfoRequest extends MeBaseRequest<MeServiceEntity> {

	public GetMeServiceInfoRequest(Map<String, Object> map, MeInfoRequest meInfoRequest) {
		super("json/entrance/list");
		addParamWithMap(map);
		// A null meInfoRequest sends no filter_json. Otherwise, only its is_vip value goes into
		// the filter.
		if (meInfoRequest != null) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("is_vip", meInfoRequest.is_vip);
			addKeyValue("filter_json",jsonObject);
		}
	}
}
