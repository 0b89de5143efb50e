/*
 * Builds a cursor-paged fan list request for the given user, on the HTTPS base class.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.mqn.entity.FansList;

public class GetFansRequest extends UCBaseHttpsRequest<FansList> {
    public GetFansRequest(String pageCursor, int pageLength, String snsId, boolean isFirst) {
        super("json/attentionfans/fans_list");
        // page_past 0 leaves out the cursor, and page_past 1 carries it.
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
