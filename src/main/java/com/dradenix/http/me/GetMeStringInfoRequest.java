/*
 * Builds the same entrance-list request as GetMeServiceInfoRequest, with the same map and optional
 * is_vip filter, but it extends MJToStringRequest, so no entity type is bound.
 */
package com.dradenix.http.me;

import com.google.gson.JsonObject;
import com.dradenix.requestcore.MJToStringRequest;

import java.util.Map;

/**
 * <p>Description:獲取我的服務</p>
 */
public class GetMeStringInfoRequest extends MJToStringRequest {
    public GetMeStringInfoRequest(Map<String, Object> map, MeInfoRequest request) {
        // The full URL is joined here from MeBaseRequest.HOST because this class does not extend
        // MeBaseRequest.
        super(MeBaseRequest.HOST + "/json/entrance/list");
        addParamWithMap(map);
        if (request != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("is_vip", request.is_vip);
            addKeyValue("filter_json", jsonObject);
        }
    }
}
