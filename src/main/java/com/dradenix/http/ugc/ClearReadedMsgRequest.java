/*
 * Builds a message-fetch request for the first page only: page_past is 0, no cursor is sent, and
 * the page length is fixed at 5.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ClearReadedMsgRequest extends UGCBaseRequest<MJBaseRespRc> {
    public ClearReadedMsgRequest(int cityId) {
        super("json/profile/msg/get");
        // The cityId argument is sent under the position key.
        addKeyValue("position", cityId);
        addKeyValue("page_past", 0);
        addKeyValue("page_length", 5);
    }
}
