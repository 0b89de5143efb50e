/*
 * Asks the H5 permission endpoint which JS interfaces the page with the given appId may call.
 */
package com.dradenix.http.h5;

import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 查询H5页面(appId)可调用的JS接口权限
 */
public class PermisionRequest extends MJToEntityRequest<JsPermissionReturnData> {

    public PermisionRequest(String appId) {
        super("https://h5.weatherapp.example/json/jssdk/permission");
        addKeyValue("appId", appId);
    }
}
