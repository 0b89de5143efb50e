/*
 * Builds an unfollow request. It uses the same two keys as the follow request but goes to the
 * delete path, and the result is only a code.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DelAttentionRequest extends UGCBaseRequest<MJBaseRespRc> {
    public DelAttentionRequest(String snsId, String attentionSnsid) {
        super("json/attentionfans/delAttention");
        addKeyValue("snsid", snsId);
        addKeyValue("AttentionSnsID", attentionSnsid);
    }
}
