/*
 * Requests one page of the city manager ranking, sending page_no and page_length; it shares
 * RankPopularResult with the certified ranking.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RankPopularResult;

/**
 * 城市管理员排行榜
 */
public class RankCityManagerRequest extends BaseNewLiveRequest<RankPopularResult> {

    public RankCityManagerRequest(int pageNo, int pageLength) {
        super("forum/rank/json/city_manager_list");
        addKeyValue("page_no", pageNo);
        addKeyValue("page_length", pageLength);
    }
}
