/*
 * Fetches a forum section's topic list into TopicList, the same response type as the user's own
 * topics.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicList;

import java.util.HashMap;

/**
 * 版块的话题列表
 */
public class GetTopicListRequest extends ForumBaseRequest<TopicList> {

    public GetTopicListRequest(HashMap<String, String> params) {
        super("forum/json/get_topic_list", params);
    }
}
