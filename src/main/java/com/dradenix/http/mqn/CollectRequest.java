/*
 * Builds a request to the collect-topic endpoint for one topic id, with the base response type.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class CollectRequest extends ForumBaseRequest<MJBaseRespRc> {
    public CollectRequest(String topicId) {
        super("user/json/collect_topic");
        addKeyValue("topic_id", topicId);
    }
}
