/*
 * Builds an edit request from city, subscription id, type and rank with isMember 0 and push_status
 * 1, parsing a SiriasisRes reply.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.msc.entity.MemberSubList;

/**
 * 修改疾病订阅
 *
 */

public class SubSiriasisEditRequest extends MemberSubBaseRequest<MemberSubList.SiriasisRes> {
    public SubSiriasisEditRequest(long cityId, String cityName, String subBjId, int type, int rank) {
        super("json/siriasis/edit_sub");
        addKeyValue("cityId", cityId);
        addKeyValue("cityName", cityName);
        // The subscription id is sent as a String under subId, unlike the numeric ids in the other
        // requests.
        addKeyValue("subId", subBjId);
        addKeyValue("type", type);
        addKeyValue("rank", rank);
        addKeyValue("isMember", 0);
        addKeyValue("push_status", 1);
    }
}
