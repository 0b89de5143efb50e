/*
 * Builds a follow request that names the acting user and the target user. The response carries
 * only a result code.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class AddAttentionRequest extends UGCBaseRequest<MJBaseRespRc> {
    public AddAttentionRequest(String snsId, String attentionSnsid) {
        super("json/attentionfans/addAttention");
        addKeyValue("snsid", snsId);
        addKeyValue("AttentionSnsID", attentionSnsid);
    }

}
