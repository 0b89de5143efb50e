/*
 * Builds a feedback submission about one message, with contact fields. It adds the user's sns id,
 * read from a new ProcessPrefer.
 */
package com.dradenix.http.ugc;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class MoMsgFeedBackRequest extends UGCBaseRequest<MJBaseRespRc> {
    public MoMsgFeedBackRequest(int msgId, String name, String tel, String qq, String address, String backSource) {
        // This path has its own prefix rather than the json/ prefix that the other requests here
        // use.
        super("messagenew/json/feedback");
        addKeyValue("name", name);
        addKeyValue("backSource", backSource);
        addKeyValue("address", address);
        addKeyValue("tel", tel);
        addKeyValue("qq", qq);
        addKeyValue("msgId", msgId);
        ProcessPrefer prefer = new ProcessPrefer();
        addKeyValue("snsId", prefer.getSnsId());
    }
}
