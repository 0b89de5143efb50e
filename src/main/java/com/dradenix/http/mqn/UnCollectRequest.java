/*
 * Builds a request to the un-collect endpoint for one topic id, with the base response type.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class UnCollectRequest extends ForumBaseRequest<MJBaseRespRc> {
    public UnCollectRequest(String topicId) {
        super("user/json/un_collect_topic");
        addKeyValue("topic_id", topicId);
    }
}
