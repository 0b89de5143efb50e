/*
 * Requests a city's snow page by city_id, which is a long here, and parses the reply into the
 * shared SnowRecordInfo.
 */
package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowRecordInfo;

public class SnowPageInfoRequest extends SnowBaseRequest<SnowRecordInfo> {

    public SnowPageInfoRequest(long cityId) {
        super("json/snows/get_snows_page");
        addKeyValue("city_id", cityId);
    }
}
