/*
 * Requests the flower list for one area by its id, with query_type fixed at 3 and no city or
 * coordinates.
 */
package com.dradenix.http.rapeflowers;

/**
 * 按照区域id获取花讯信息
 */
public class RapeFlowersRegionRequest extends RapeFlowersBaseRequest<RapeFlowersSpotResp> {
    public static final double INVALID_COORDINATE=-11111;
    public RapeFlowersRegionRequest(boolean isMember, long myDefaultAreaId, String pageCursor) {
        super("rapeseed/get_rapeseed_list");

        addKeyValue("query_type", 3);

        addKeyValue("area_id", myDefaultAreaId);
        addKeyValue("member", isMember?1:0);
        addKeyValue("page_length", 20); // 分页size
        // Added even when pageCursor is null or empty, unlike the nearby and info requests, which
        // skip an empty cursor.
        addKeyValue("page_cursor", pageCursor);
    }
}
