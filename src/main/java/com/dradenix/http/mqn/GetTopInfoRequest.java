/*
 * Builds a request for the list tied to an sns id, with the response typed as TopInfoResp.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopInfoResp;

public class GetTopInfoRequest extends ForumBaseRequest<TopInfoResp> {
    public GetTopInfoRequest(String snsId) {
        super("user/json/get_list_bysnsid");
        addKeyValue("sns_id", snsId);
    }
}
