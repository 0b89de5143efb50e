/*
 * Builds a request to json/attraction/list sending type 0 and parses the reply as
 * MemberSubList.LeafRes.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.msc.entity.MemberSubList;

/**
 * 获取红叶化订阅列表
 *
 */

public class SubRedleafListRequest extends MemberSubBaseRequest<MemberSubList.LeafRes> {
    public SubRedleafListRequest() {
        super("json/attraction/list");
        addKeyValue("type", 0);
    }
}
