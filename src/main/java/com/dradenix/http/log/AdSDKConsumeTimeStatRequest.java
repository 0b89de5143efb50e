package com.dradenix.http.log;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import org.json.JSONObject;

/**
 * 广告SDK请求耗时统计
 */
public class AdSDKConsumeTimeStatRequest extends MJToEntityRequest<MJBaseRespRc> {

    /**
     * Every key of json is sent as a parameter.
     */
    public AdSDKConsumeTimeStatRequest(JSONObject json) {
        super("https://ad.api.weatherapp.example/json/stat/sdk_time");
        addParamWithJsonObj(json);
    }
}
