/*
 * Builds a request to the gag-user endpoint, sending an sns id, a numeric user id and a reason
 * text.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class GagUserRequest extends ForumBaseRequest<MJBaseRespRc> {
    public GagUserRequest(String snsId, int userId, String reason) {
        super("user/json/gag_user");
        addKeyValue("sns_id", snsId);
        addKeyValue("user_id", userId);
        addKeyValue("reason", reason);
    }
}
