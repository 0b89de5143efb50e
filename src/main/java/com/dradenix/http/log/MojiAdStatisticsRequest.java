package com.dradenix.http.log;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import org.json.JSONObject;

/**
 * 广告展示和点击统计
 */
public class MojiAdStatisticsRequest extends MJToEntityRequest<MJBaseRespRc> {

    /**
     * Every key of json is sent as a parameter.
     */
    public MojiAdStatisticsRequest(JSONObject json) {
        super("https://ad.api.weatherapp.example/json/stat/ad");
        addParamWithJsonObj(json);
    }
}
