/*
 * Posts a new comment built from params and parses the reply into TopicNewComment.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicNewComment;

import java.util.HashMap;

/**
 * 发表评论
 */
public class NewCommentRequest extends ForumBaseRequest<TopicNewComment> {

    public NewCommentRequest(HashMap<String, String> params) {
        super("topiccomment/json/new_comment", params);
    }
}
