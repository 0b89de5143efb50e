/*
 * Requests the newcomer ranking, day or week, with rankType sent as type; no paging keys are
 * added.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RankNewResult;

/**
 * 新人排行榜
 */
public class RankNewRequest extends BaseNewLiveRequest<RankNewResult> {

    /**
     * @param rankType 0 为日榜，1 为周榜
     */
    public RankNewRequest(int rankType) {
        super("forum/rank/json/new_person_list");
        addKeyValue("type", rankType);
    }
}
