/*
 * Builds an unread-message request. position is fixed to "1" and cityId is sent as city_id.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.UnReadMsgResp;

public class MsgCenterRequest extends UGCBaseRequest<UnReadMsgResp> {
    public MsgCenterRequest(int cityId) {
        super("json/profile/msg/unread");
        addKeyValue("position", "1");
        addKeyValue("city_id", cityId);
    }
}
