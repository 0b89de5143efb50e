/*
 * Builds the request for the sakura spot city list, sending the type argument as spot_type and
 * parsing the reply into SakuraCity.
 */
package com.dradenix.http.sakura;

import com.dradenix.http.sakura.entity.SakuraCity;

/**
 * @Description : 获取城市列表
 */
public class SakuraCityRequest extends SakuraBaseRequest<SakuraCity> {

    public SakuraCityRequest(int type) {
        super("json/sakura/get_sakura_spot_citys");
        addKeyValue("spot_type", type);
    }
}
