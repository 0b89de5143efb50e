/*
 * Builds a cursor-paged request for the accounts another user follows, keyed by otherSnsId.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.mqn.entity.FansList;

public class GetOtherAttentionListRequest extends UCBaseHttpsRequest<FansList> {
    public GetOtherAttentionListRequest(String pageCursor, int pageLength, String otherSnsId, boolean isFirst) {
        super("json/attentionfans/other_attention_list");
        // When isFirst is true, page_past 0 is sent and the cursor is dropped. When it is false,
        // page_past 1 is sent with the cursor.
        if (isFirst) {
            addKeyValue("page_past", 0);
        } else {
            addKeyValue("page_past", 1);
            addKeyValue("page_cursor", pageCursor);
        }
        addKeyValue("page_length", pageLength);
        addKeyValue("otherSnsId", otherSnsId);
    }
}
