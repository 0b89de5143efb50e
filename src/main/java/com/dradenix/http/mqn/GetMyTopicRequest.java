/*
 * Fetches the topics a user posted, parsed into TopicList, with params passed to ForumBaseRequest.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicList;

import java.util.HashMap;

/**
 * 用户发表的话题
 */
public class GetMyTopicRequest extends ForumBaseRequest<TopicList> {

    public GetMyTopicRequest(HashMap<String, String> params) {
        super("user/json/get_my_topic", params);
    }
}
