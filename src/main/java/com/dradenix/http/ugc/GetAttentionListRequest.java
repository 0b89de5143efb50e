/*
 * Builds a cursor-paged request for the accounts a user follows. It uses the HTTPS base class
 * rather than the UGC one.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.mqn.entity.FansList;

public class GetAttentionListRequest extends UCBaseHttpsRequest<FansList> {
    public GetAttentionListRequest(String pageCursor, int pageLength, String snsId, boolean isFirst) {
        super("json/attentionfans/attention_list");
        // The cursor is sent only when isFirst is false.
        if (isFirst) {
            addKeyValue("page_past", 0);
        } else {
            addKeyValue("page_past", 1);
            addKeyValue("page_cursor", pageCursor);
        }
        addKeyValue("page_length", pageLength);
        addKeyValue("snsId", snsId);
    }
}
