/*
 * Builds a list request to json/subswitch/list that always sends type and isMember as 0 and parses
 * the reply as MemberSubList.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.msc.entity.MemberSubList;

/**
 * 获取会员服务订阅开关列表
 *
 */
public class MemberSubListRequest extends MemberSubBaseRequest<MemberSubList> {

    public MemberSubListRequest() {
        super("json/subswitch/list");
        addKeyValue("type", 0);
        addKeyValue("isMember", 0);
    }
}
