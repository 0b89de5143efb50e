/*
 * Asks for the city admin application status of one city, which is sent as city_id.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.GetCityAdminApplyStatusResult;

/**
 * 城市管理员申请状态
 */
public class GetCityAdminApplyStatusRequest extends BaseNewLiveRequest<GetCityAdminApplyStatusResult> {

    public GetCityAdminApplyStatusRequest(long cityId) {
        super("user/cityadmin/json/get_apply_status");
        addKeyValue("city_id", cityId);
    }
}
