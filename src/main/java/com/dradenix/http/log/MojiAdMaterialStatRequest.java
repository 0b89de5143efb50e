package com.dradenix.http.log;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import org.json.JSONObject;

/**
 * 广告素材统计
 */
public class MojiAdMaterialStatRequest extends MJToEntityRequest<MJBaseRespRc> {

    /**
     * Every key of json is sent as a parameter.
     */
    public MojiAdMaterialStatRequest(JSONObject json) {
        super("https://ad.api.weatherapp.example/json/stat/material");
        addParamWithJsonObj(json);
    }
}
