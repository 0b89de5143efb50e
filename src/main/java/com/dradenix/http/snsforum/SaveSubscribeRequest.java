/*
 * Sends cityId under the key sns_id and subscribeData under user_keys to save_user_subscribe, and
 * parses the reply as a plain MJBaseRespRc.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SaveSubscribeRequest extends BaseNewLiveRequest<MJBaseRespRc> {

    public SaveSubscribeRequest(long cityId, String subscribeData) {
        super("forum/homepage/v1/json/save_user_subscribe");
        addKeyValue("sns_id", cityId);
        addKeyValue("user_keys", subscribeData);
    }
}
