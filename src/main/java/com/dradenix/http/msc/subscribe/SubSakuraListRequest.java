/*
 * Builds a request to json/sakura/sub_list sending type 0 and parses the reply as
 * MemberSubList.SpotRes.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.msc.entity.MemberSubList;

/**
 * 获取樱花订阅列表
 *
 */

public class SubSakuraListRequest extends MemberSubBaseRequest<MemberSubList.SpotRes> {
    public SubSakuraListRequest() {
        super("json/sakura/sub_list");
        addKeyValue("type", 0);
    }
}
