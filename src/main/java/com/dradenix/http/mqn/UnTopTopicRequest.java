/*
 * Builds the untop-topic request for one topic id, with type fixed at 2 as TopTopicRequest also
 * sends.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class UnTopTopicRequest extends ForumBaseRequest<MJBaseRespRc> {

    public UnTopTopicRequest(String topicId) {
        super("topic/json/untop_topic");
        addKeyValue("topic_id", topicId);
        addKeyValue("type", 2);
    }
}
