/*
 * Builds an add request from city id, name, type and rank, also sending isMember 0 and push_status
 * 1, and parses a SiriasisRes reply.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.msc.entity.MemberSubList;

/**
 * 添加疾病订阅
 *
 */

public class SubSiriasisAddRequest extends MemberSubBaseRequest<MemberSubList.SiriasisRes> {
    public SubSiriasisAddRequest(long cityId, String cityName, int type, int rank) {
        super("json/siriasis/add_sub");
        addKeyValue("cityId", cityId);
        addKeyValue("cityName", cityName);
        addKeyValue("type", type);
        addKeyValue("rank", rank);
        addKeyValue("isMember", 0);
        addKeyValue("push_status", 1);
    }
}
