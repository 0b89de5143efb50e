/*
 * Request for the user's weather correction records at json/correct/detail_list, parsed into
 * WeatherCorrectDetailResp.
 */
package com.dradenix.http.sfc;

import com.dradenix.http.sfc.entity.WeatherCorrectDetailResp;

/**
 * 我的天气纠错记录
 */
public class WeatherCorrectDetailRequest extends SFCBaseRequest<WeatherCorrectDetailResp> {

    public WeatherCorrectDetailRequest() {
        super("json/correct/detail_list");
    }
}
