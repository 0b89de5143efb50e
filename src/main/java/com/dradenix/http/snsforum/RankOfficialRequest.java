/*
 * Requests one page of the official account ranking with page_no and page_length, parsed into
 * RankOfficialResult.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RankOfficialResult;

/**
 * 官方账号排行榜
 */
public class RankOfficialRequest extends BaseNewLiveRequest<RankOfficialResult> {

    public RankOfficialRequest(int pageNo, int pageLength) {
        super("forum/rank/json/official_list");
        addKeyValue("page_no", pageNo);
        addKeyValue("page_length", pageLength);
    }
}
