/*
 * Builds a request to json/siriasis/sub_list that always sends type 0 and isMember 0, and parses
 * the reply as SiriasisRes.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.msc.entity.MemberSubList;

/**
 * 获取疾病订阅列表
 *
 */

public class SubSiriasisListRequest extends MemberSubBaseRequest<MemberSubList.SiriasisRes> {
    public SubSiriasisListRequest() {
        super("json/siriasis/sub_list");
        addKeyValue("type", 0);
        addKeyValue("isMember", 0);
    }
}
