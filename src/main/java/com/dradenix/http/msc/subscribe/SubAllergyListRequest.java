/*
 * Builds a request to json/allergy/sub_list sending is_member 0 and parses the reply as
 * MemberSubList.CommonRes.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.msc.entity.MemberSubList;

/**
 * 获取花粉过敏订阅详情
 *
 */

public class SubAllergyListRequest extends MemberSubBaseRequest<MemberSubList.CommonRes> {
    public SubAllergyListRequest() {
        super("json/allergy/sub_list");
        addKeyValue("is_member", 0);
    }
}
