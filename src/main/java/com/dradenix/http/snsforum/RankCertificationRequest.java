/*
 * Requests one page of the certified user ranking, adding page_no and page_length itself rather
 * than through AbsUserRankRequest.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RankPopularResult;

/**
 * 认证用户排行榜
 */
public class RankCertificationRequest extends BaseNewLiveRequest<RankPopularResult> {

    public RankCertificationRequest(int pageNo, int pageLength) {
        super("forum/rank/json/certification_list");
        addKeyValue("page_no", pageNo);
        addKeyValue("page_length", pageLength);
    }
}
