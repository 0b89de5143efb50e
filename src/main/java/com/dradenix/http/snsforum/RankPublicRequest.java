/*
 * Requests one page of the public account ranking; it reuses RankOfficialResult, so both rankings
 * share one reply shape.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RankOfficialResult;

/**
 * 公众号排行榜
 */
public class RankPublicRequest extends BaseNewLiveRequest<RankOfficialResult> {

    public RankPublicRequest(int pageNo, int pageLength) {
        super("forum/rank/json/public_list");
        addKeyValue("page_no", pageNo);
        addKeyValue("page_length", pageLength);
    }
}
