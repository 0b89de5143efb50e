/*
 * Requests a city's snow detail by an int city_id and parses the reply into SnowRecordInfo.
 */
package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowRecordInfo;

public class SnowMoreDetailRequest extends SnowBaseRequest<SnowRecordInfo> {

    public SnowMoreDetailRequest(int cityId) {
        super("json/snows/get_snows_detail");
        addKeyValue("city_id", cityId);
    }
}
