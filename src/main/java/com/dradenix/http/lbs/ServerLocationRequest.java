/*
 * Resolves a city on the server from the location data in params.
 */
package com.dradenix.http.lbs;

import com.dradenix.requestcore.MJToEntityRequest;

import java.util.Map;

/**
 * 服务端定位: 由坐标、基站或地址换取城市
 */
public class ServerLocationRequest extends MJToEntityRequest<ServerLocationResp> {

    public ServerLocationRequest(Map<String, Object> params) {
        super("https://lbs.weatherapp.example/json/location");
        // Each map entry becomes a request parameter.
        addParamWithMap(params);
    }
}
