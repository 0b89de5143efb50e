/*
 * Builds a batch topic list request in which all topic ids travel in the one tids string; the
 * response is typed TopicListResp.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.ugc.bean.TopicListResp;

public class GetBatchTopicListRequest extends ForumBaseRequest<TopicListResp> {

    public GetBatchTopicListRequest(String tids) {
        super("topic/json/batch_topic_list");
        addKeyValue("tids", tids);
    }
}
