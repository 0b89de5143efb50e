/*
 * Builds a cursor-paged request for another user's fans, keyed by otherSnsId on the HTTPS base
 * class.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.mqn.entity.FansList;

public class GetOtherFansRequest extends UCBaseHttpsRequest<FansList> {
    public GetOtherFansRequest(String pageCursor, int pageLength, String otherSnsId, boolean isFirst) {
        super("json/attentionfans/other_fans_list");
        // The cursor is attached only when isFirst is false, together with page_past 1.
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
