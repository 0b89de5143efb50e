/*
 * Builds a cancel request from the same city id, name, type and rank plus isMember 0, without
 * push_status, and expects an MJBaseRespRc reply.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 删除疾病订阅
 *
 */

public class SubSiriasisDeleteRequest extends MemberSubBaseRequest<MJBaseRespRc> {
    public SubSiriasisDeleteRequest(long cityId, String cityName, int type, int rank) {
        super("json/siriasis/cancel_sub");
        addKeyValue("cityId", cityId);
        addKeyValue("cityName", cityName);
        addKeyValue("type", type);
        addKeyValue("rank", rank);
        addKeyValue("isMember", 0);
    }
}
