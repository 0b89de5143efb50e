/*
 * Builds a cursor-paged request for the entries of one ranking, with rankId sent as photo_rank_id.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.RankDetailResp;

public class RankDetailRequest extends UGCBaseRequest<RankDetailResp> {

    public RankDetailRequest(int rankId, String pageCursor, int pageLength, boolean isFirst) {
        super("json/liveview/ranking/detail");
        // The cursor is sent only together with page_past 1.
        if (isFirst) {
            addKeyValue("page_past", 0);
        } else {
            addKeyValue("page_past", 1);
            addKeyValue("page_cursor", pageCursor);
        }
        addKeyValue("page_length", pageLength);
        addKeyValue("photo_rank_id", rankId);
    }
}
