/*
 * Builds a topic praise request for one topic id, with the response typed as TopicPraise.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicPraise;

public class TopicPraiseRequest extends ForumBaseRequest<TopicPraise> {
    public TopicPraiseRequest(String topicId) {
        super("topic/json/topic_praise");
        addKeyValue("topic_id", topicId);
    }
}
