/*
 * Builds the spot detail request, parsed into SakuraDetailInfo; the isVip argument is sent under
 * the key type and the type argument under spot_type.
 */
package com.dradenix.http.sakura;

import com.dradenix.http.sakura.entity.SakuraDetailInfo;

/**
 * @Description : 获取景点详情
 */
public class SakuraDetailRequest extends SakuraBaseRequest<SakuraDetailInfo> {

    public SakuraDetailRequest(long spot_id, int isVip, int type) {
        super("json/sakura/get_sakura_spot_detail");
        addKeyValue("spot_id", spot_id);
        addKeyValue("type", isVip);
        addKeyValue("spot_type", type);
    }
}
