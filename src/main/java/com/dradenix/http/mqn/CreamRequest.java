/*
 * Builds a request to the cream-topic endpoint, sending a topic id along with a square id; the
 * base response type.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class CreamRequest extends ForumBaseRequest<MJBaseRespRc> {
    public CreamRequest(String topicId, String squareId) {
        super("topic/json/cream_topic");
        addKeyValue("topic_id", topicId);
        addKeyValue("square_id", squareId);
    }
}
