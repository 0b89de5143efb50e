/*
 * Builds a request to the top-topic endpoint for one topic id, with type fixed at 2 and top_from
 * at 1.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class TopTopicRequest extends ForumBaseRequest<MJBaseRespRc> {

    public TopTopicRequest(String topicId) {
        super("topic/json/top_topic");
        addKeyValue("topic_id", topicId);
        addKeyValue("type", 2);
        addKeyValue("top_from", 1);
    }
}
