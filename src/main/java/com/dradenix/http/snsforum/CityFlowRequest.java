/*
 * Requests the first page of a city's flow with page_past fixed at 0. city_name is added only when
 * it is non-null and non-empty.
 */
package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.CityFlowResult;

public class CityFlowRequest extends BaseNewLiveRequest<CityFlowResult> {

    public CityFlowRequest(long cityId, int pageLength, String cityName) {
        super("forum/city/json/get_city_flow");
        addKeyValue("city_id", cityId);
        addKeyValue("page_past", 0);
        addKeyValue("page_length", pageLength);
        if (!TextUtils.isEmpty(cityName)) {
            addKeyValue("city_name", cityName);
        }
    }

}
