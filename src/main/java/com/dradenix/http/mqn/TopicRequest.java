/*
 * Fetches a topic's details, parsed into Topic, with params forwarded to ForumBaseRequest.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.Topic;

import java.util.HashMap;

/**
 * 话题详情
 */
public class TopicRequest extends ForumBaseRequest<Topic> {

    public TopicRequest(HashMap<String, String> params) {
        super("topic/json/get_topic", params);
    }
}
