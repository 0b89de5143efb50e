/*
 * Builds a request to the uncream-topic endpoint with topic and square ids, the same parameters
 * CreamRequest sends.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class UnCreamRequest extends ForumBaseRequest<MJBaseRespRc> {
    public UnCreamRequest(String topicId, String squareId) {
        super("topic/json/uncream_topic");
        addKeyValue("topic_id", topicId);
        addKeyValue("square_id", squareId);
    }
}
