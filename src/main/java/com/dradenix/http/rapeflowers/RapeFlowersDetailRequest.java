/*
 * Requests the detail of one flower spot by its id.
 */
package com.dradenix.http.rapeflowers;

/**
 * 获取某个景点详情
 */
public class RapeFlowersDetailRequest extends RapeFlowersBaseRequest<RapeFlowersDetailResp> {
    /**
     * member arrives as an int and is sent unchanged, unlike the list requests, which turn a
     * boolean into 1 or 0.
     */
    public RapeFlowersDetailRequest(Long spotId, int member) {
        super("rapeseed/get_rapeseed_detail");
        addKeyValue("spot_id", spotId);
        addKeyValue("member", member);
    }

}
