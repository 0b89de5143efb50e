/*
 * Builds a request to json/rape/sub_list sending type 0 and parses the reply as
 * MemberSubList.SpotRes.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.msc.entity.MemberSubList;

/**
 * 获取油菜花订阅列表
 *
 */

public class SubRFlowersListRequest extends MemberSubBaseRequest<MemberSubList.SpotRes> {
    public SubRFlowersListRequest() {
        super("json/rape/sub_list");
        addKeyValue("type", 0);
    }
}
