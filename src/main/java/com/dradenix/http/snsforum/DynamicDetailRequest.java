/*
 * Requests the detail of one dynamic, sending its id as dynamic_id and parsing the reply into
 * DynamicDetailResp.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.DynamicDetailResp;

/**
 * 动态详情
 */
public class DynamicDetailRequest extends BaseNewLiveRequest<DynamicDetailResp> {

    public DynamicDetailRequest(long dynamicId) {
        super("user/dynamic/json/dynamic_detail");
        addKeyValue("dynamic_id", dynamicId);
    }
}
